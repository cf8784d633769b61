/*
 * Describes one download and carries its progress; DownloadTask fills totalBytes and
 * downloadedBytes while it runs.
 */
package com.valnolix.ads.common.download;

import java.io.File;

public class DownloadInfo {
    public final String url;
    public final String name;
    public final String packageName;
    public final String slotId;
    public final File file;
    /**
     * Stays -1 until the response arrives, and afterwards too when the server sends no length,
     * since getContentLength returns -1 then.
     */
    public long totalBytes = -1;
    public long downloadedBytes;

    public DownloadInfo(String url, String name, String packageName, String slotId, File file) {
        this.url = url;
        this.name = name;
        this.packageName = packageName;
        this.slotId = slotId;
        this.file = file;
    }
}

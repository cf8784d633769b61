/*
 * DownloadTask calls these in the order onStart, onProgress for each chunk, then onComplete;
 * onError can come at any point, even before onStart.
 */
package com.valnolix.ads.common.download;

import java.io.File;

/** Called on the download's own thread. */
public interface DownloadListener {
    void onStart(DownloadInfo downloadInfo);

    void onProgress(DownloadInfo downloadInfo);

    void onComplete(File file, DownloadInfo downloadInfo);

    void onError(DownloadInfo downloadInfo, String errorInfo);
}

/*
 * Runs one download on a new thread, writes the body into the DownloadInfo's file and reports
 * progress to an optional listener. The listener has to be set before start, since run reads it on
 * the worker thread. A status other than 200 and any I/O error both end in onError with the
 * exception message.
 */
package com.valnolix.ads.common.download;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
    public final DownloadInfo info;
    private DownloadListener listener;

    public DownloadTask(DownloadInfo info) {
        this.info = info;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(this, "ValnoLix-Download").start();
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(info.url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // The length is an int, so an unknown length or a body over 2 GB shows as -1.
            info.totalBytes = connection.getContentLength();
            if (listener != null) listener.onStart(info);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(info.file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                info.downloadedBytes += len;
                // onProgress fires once per read of up to 8 KB, so a 1 MB file gives at least 128
                // calls.
                if (listener != null) listener.onProgress(info);
            }
            out.close();
            in.close();
            if (listener != null) listener.onComplete(info.file, info);
        } catch (IOException e) {
            if (listener != null) listener.onError(info, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

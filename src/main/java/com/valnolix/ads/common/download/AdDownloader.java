/*
 * A single shared factory that builds a DownloadTask for a URL and decides where its file will
 * land; it does not start the task. The same URL always maps to the same file name, so downloading
 * it again overwrites the earlier file. InstallReceiver logs the installed package and unregisters
 * itself after its first broadcast.
 */
package com.valnolix.ads.common.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnolix.ads.common.cryptor.KeyHasher;
import com.valnolix.ads.common.log.AdLogger;
import com.valnolix.ads.core.ValnoLixAdSdk;

import java.io.File;

/** Apk downloads go to the cache folder "valnolix_download" that the SDK's FileProvider shares. */
public class AdDownloader {
    private static final AdDownloader instance = new AdDownloader();

    public static AdDownloader getInstance() {
        return instance;
    }

    public DownloadTask createTask(String url, String name, String packageName, String slotId) {
        // Needs ValnoLixAdSdk.init to have run first, since the app context comes from there.
        File dir = new File(ValnoLixAdSdk.getAppContext().getCacheDir(), "valnolix_download");
        dir.mkdirs();
        // The MD5 hex of the URL plus ".apk" names the file.
        File file = new File(dir, KeyHasher.hash(url) + ".apk");
        return new DownloadTask(new DownloadInfo(url, name, packageName, slotId, file));
    }

    /** Registered after a download completes; logs the installed package once and unregisters. */
    public static class InstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AdLogger.info("package installed: " + (intent.getData() == null ? "" : intent.getData().getSchemeSpecificPart()));
            // Unregisters from the app context, so the receiver must have been registered there.
            ValnoLixAdSdk.getAppContext().unregisterReceiver(this);
        }
    }
}

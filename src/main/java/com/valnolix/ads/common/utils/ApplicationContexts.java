/*
 * Context helpers for starting activities from outside an activity: opening a uri in whatever app
 * handles it, and handing an apk to the package installer.
 */
package com.valnolix.ads.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.valnolix.ads.common.log.AdLogger;

import java.io.File;

public class ApplicationContexts {
    public static Context get(Context context) {
        return context.getApplicationContext();
    }

    /** Starts the activity that handles the uri; false when none does. */
    public static boolean openUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK lets a non-activity context such as the application start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            AdLogger.debug("open uri failed: " + uri);
            return false;
        }
    }

    /** Opens the package installer on the apk, shared through the SDK's FileProvider. */
    public static void installApk(Context context, String path) {
        // The authority is the app's package name plus ".valnolix.files", which must match a
        // FileProvider declared in the manifest, and the file must lie in a path that provider
        // shares, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".valnolix.files", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}

/*
 * Holds the application context for the rest of the SDK and sets up tracking and images with it;
 * getAppContext returns null until init has run.
 */
package com.valnolix.ads.core;

import android.content.Context;

import com.valnolix.ads.common.track.TrackingManager;
import com.valnolix.ads.common.utils.ImageLoader;

public class ValnoLixAdSdk {
    private static Context appContext;

    /** Call once from Application.onCreate. */
    public static void init(Context context) {
        // Keeping the application context rather than the one passed in means no activity is held.
        appContext = context.getApplicationContext();
        TrackingManager.init(appContext);
        ImageLoader.init(appContext);
    }

    public static Context getAppContext() {
        return appContext;
    }
}

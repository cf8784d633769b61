/*
 * Process-wide entry point that owns one EventDispatcher. init must succeed once, with a non-null
 * Context, before track does any work. track fills each event's macros once and hands every url
 * that passes validation to the dispatcher, which sends them asynchronously.
 */
package com.valnolix.ads.common.track;

import android.content.Context;
import android.util.Log;

import com.valnolix.ads.common.utils.StringUtil;
import com.valnolix.ads.common.utils.UrlUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TrackingManager {
    public static EventDispatcher dispatcher;
    /**
     * Set to true before the instance is built, so a track call on another thread can see it true
     * while the dispatcher is still null; the null check in track skips urls in that window.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static volatile TrackingManager instance = null;

    public TrackingManager(Context context) {
        Context appContext = context.getApplicationContext();
        // Held as a static field built from the application context, so the dispatcher does not
        // keep an Activity alive.
        dispatcher = new EventDispatcher(appContext);
    }

    public static void init(Context context) {
        if (context == null) {
            Log.e("TrackingManager", "Context cannot be null");
        } else {
            // Only the first non-null call builds the manager; later calls with other contexts are
            // ignored.
            if (initialized.compareAndSet(false, true)) {
                synchronized(TrackingManager.class) {
                    if (instance == null) {
                        instance = new TrackingManager(context);
                    }
                }
            }

        }
    }

    public static void track(List<String> urls, TrackingEvent event) {
        if (!initialized.get()) {
            Log.e("TrackingManager", "TrackingManager not initialized");
        } else {
            // A null event still lets the urls be sent, and resolveUrl then sends them without
            // substitution.
            if (event != null) {
                event.fillMacros();
            } else {
                Log.e("TrackingManager", "Invalid tracking event is null");
            }

            // Every url in the list is sent with the same event, so they all share its macro
            // values.
            for(int i = 0; i < urls.size(); ++i) {
                String url = urls.get(i);
                if (isInvalidUrl(url)) {
                    Log.e("TrackingManager", "Invalid tracking parameters: url=" + url);
                } else if (dispatcher != null) {
                    dispatcher.dispatch(url, event);
                }
            }

        }
    }

    /**
     * True for a null or empty url and for any string that UrlUtils rejects.
     */
    public static boolean isInvalidUrl(String url) {
        return StringUtil.isEmpty(url) || !UrlUtils.isValidUrl(url);
    }
}

/*
 * Registers a listener for package-added broadcasts and, once the named package appears, sends the
 * end-download, start-install and end-install tracking lists in that order. Each list gets a fresh
 * event carrying the request id and the width and height from eventSize. Broadcasts for other
 * packages are ignored, and the receiver stays registered until the right one arrives.
 */
package com.valnolix.ads.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Pair;

import com.valnolix.ads.common.track.TrackingEvent;
import com.valnolix.ads.common.track.TrackingManager;
import com.valnolix.ads.common.track.event.DownloadCompleteEvent;
import com.valnolix.ads.common.track.event.PlainTrackingEvent;
import com.valnolix.ads.core.ValnoLixAdSdk;

import java.util.List;

/** Waits for the package to be installed (e.g. from the market), then sends its install tracking. */
public class InstallTracker {
    public static void track(final String packageName, final List<String> endDownload, final List<String> startInstall,
                             final List<String> endInstall, final String reqId, final Pair eventSize) {
        final Context context = ValnoLixAdSdk.getAppContext();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // For a package: uri the scheme-specific part is the package name, so it can be
                // compared directly.
                if (intent.getData() == null || !packageName.equals(intent.getData().getSchemeSpecificPart())) {
                    return;
                }
                // Unregistering first makes the tracking run once only, even if the package is
                // added again later.
                context.unregisterReceiver(this);
                TrackingManager.track(endDownload, sized(new DownloadCompleteEvent(reqId), eventSize));
                TrackingManager.track(startInstall, sized(new PlainTrackingEvent(reqId), eventSize));
                TrackingManager.track(endInstall, sized(new PlainTrackingEvent(reqId), eventSize));
            }
        }, filter);
    }

    private static TrackingEvent sized(TrackingEvent event, Pair eventSize) {
        // eventSize must hold Integer values: first becomes the width and second the height.
        event.width = (int) eventSize.first;
        event.height = (int) eventSize.second;
        return event;
    }
}

/*
 * Turns an ad click into an action and the matching tracking calls. handleClick first reports the
 * click urls. It then tries a deeplink, a landing page, the app-market page and a direct download
 * in that order, stopping at the first that succeeds; the download runs only when the other three
 * fail. A deeplink that opens starts a Timer whose DeeplinkTimerTask polls whether the host app
 * went to the background, then reports success or failure. On completion the download path
 * registers a package-added receiver and starts the APK install.
 */
package com.valnolix.ads.common.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.valnolix.ads.common.download.AdDownloader;
import com.valnolix.ads.common.download.DownloadInfo;
import com.valnolix.ads.common.download.DownloadListener;
import com.valnolix.ads.common.download.DownloadTask;
import com.valnolix.ads.common.log.AdLogger;
import com.valnolix.ads.common.track.TrackingEvent;
import com.valnolix.ads.common.track.TrackingManager;
import com.valnolix.ads.common.track.event.DeeplinkEvent;
import com.valnolix.ads.common.track.event.DownloadCompleteEvent;
import com.valnolix.ads.common.track.event.DownloadStartEvent;
import com.valnolix.ads.common.track.event.EventType;
import com.valnolix.ads.common.track.event.TouchEvent;
import com.valnolix.ads.core.ValnoLixAdSdk;
import com.valnolix.ads.core.modle.AppInformation;
import com.valnolix.ads.core.modle.ValnoLixAd;
import com.valnolix.ads.core.ui.ValnoLixWebActivity;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class ClickHandler {
    public static void handleClick(Context context, ValnoLixAd ad, TouchEvent event) {
        if (null == context || null == ad) {
            return;
        }
        // The click urls are sent before any action is tried, so the click is reported even when
        // every action then fails.
        TrackingManager.track(ad.getClickTrack(), event);

        // The touch size is copied into a Pair, so every event built later in this chain,
        // including the delayed deeplink report, gets the same width and height.
        Pair pair = new Pair<>(event.width, event.height);
        boolean clicked = false;

        // 优先级：deeplink -> landingPage -> market -> download
        if (!StringUtil.isEmpty(ad.getBasicInfo().getDeeplinkUrl())) {
            clicked = openDeeplink(context, ad, pair);
        }

        // openLandingPage returns true whenever the activity starts. Any ad with a landing page
        // therefore never reaches the market or download steps.
        if (!clicked && !StringUtil.isEmpty(ad.getLandingPage())) {
            clicked = openLandingPage(context, ad, pair);
        }

        // openMarket returns false when the ad has no package name or when no activity handles the
        // market uri.
        if (!clicked && openMarket(context, ad, pair)) {
            clicked = true;
        }

        if (!clicked && !StringUtil.isEmpty(ad.getBasicInfo().getDownloadUrl())) {
            startDownload(ad, pair);
        }
    }

    public static void startDownload(ValnoLixAd ad, Pair eventSize) {
        final AppInformation appInformation = ad.getAppInformation();
        final String downUrl = ad.getBasicInfo().getDownloadUrl();

        // Without app information, the task gets an empty name and an empty package.
        final String downName = appInformation == null ? "" : appInformation.getAppDesc();
        final String downPackage = appInformation == null ? "" : appInformation.getAppPackageName();
        final String slotId = ad.getBasicInfo().getCreativeId();
        if (!TextUtils.isEmpty(downUrl)) {
            DownloadTask
                    downloadTask = AdDownloader
                    .getInstance()
                    .createTask(downUrl, downName, downPackage, slotId);
            downloadTask.setListener(new DownloadListener() {
                @Override
                public void onProgress(DownloadInfo downloadInfo) {

                }

                @Override
                public void onStart(DownloadInfo downloadInfo) {
                    // This event is created without a size, so fillMacros adds no _WIDTH_ or
                    // _HEIGHT_ keys and those placeholders stay in the url.
                    TrackingManager.track(ad.getStartDownload(), new DownloadStartEvent(ad.getReqId()));
                }

                @Override
                public void onComplete(File file, DownloadInfo downloadInfo) {
                    AdLogger.info("down success file " + file.getPath());
                    TrackingManager.track(ad.getEndDownload(), new DownloadCompleteEvent(ad.getReqId()));
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                    // The "package" data scheme is required for package broadcasts to match a
                    // filter. Each completed download registers a new receiver on the app context.
                    intentFilter.addDataScheme("package");
                    ValnoLixAdSdk.getAppContext().registerReceiver(new AdDownloader.InstallReceiver(), intentFilter);
                    // The receiver is registered before the install starts, so the package-added
                    // broadcast can be caught.
                    ApplicationContexts.installApk(ValnoLixAdSdk.getAppContext(), file.getPath());
                }

                @Override
                public void onError(DownloadInfo downloadInfo, String errorInfo) {

                }


            });
            downloadTask.start();
        }
    }


    public static boolean isAppInBackground(Context context) {
        String packageName = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

        // A null process list counts as foreground, which keeps the deeplink poll waiting until
        // its limit.
        if (appProcesses == null) return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return false;
            }
        }
        // No foreground process with this package name counts as background, including when the
        // process is not listed at all.
        return true;
    }


    public static boolean openMarket(Context context, ValnoLixAd ad, Pair eventSize) {
        try {
            // parseProperties has to run before getPacket returns the package name.
            ad.getAppInfo().parseProperties();
            String packet = ad.getAppInfo().getPacket();
            if (StringUtil.isEmpty(packet)) {
                return false;
            }
            InstallTracker.track(packet, ad.getEndDownload(), ad.getStartInstall(), ad.getEndInstall(), ad.getReqId(), eventSize);
            TrackingEvent event = new DownloadStartEvent(ad.getReqId());
            event.width = (int) eventSize.first;
            event.height = (int) eventSize.second;
            // Start-download tracking is sent before startActivity. It is therefore reported even
            // when no market app exists and this method returns false.
            TrackingManager.track(ad.getStartDownload(), event);
            Uri uri = Uri.parse("market://details?id=" + packet);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
            return true;
        } catch (ActivityNotFoundException activityNotFoundException) {
            activityNotFoundException.printStackTrace();
            return false;
        }
    }

    /**
     * Null entries are skipped, and an empty array gives false. Rect.contains excludes the right
     * and bottom edges, so Rect(0,0,100,100) contains (99,99) but not (100,100).
     */
    public static boolean containsPoint(Rect[] rects, Point cp) {
        for (Rect rect : rects) {
            if (rect == null) {
                continue;
            }
            if (rect.contains(cp.x, cp.y)) {
                return true;
            }
        }
        return false;
    }

    public static boolean openLandingPage(Context context, ValnoLixAd ad, Pair eventSize) {
        Intent intent = new Intent(context, ValnoLixWebActivity.class);
        // NEW_TASK lets the activity start from a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("webUrl", ad.getLandingPage());
        intent.putExtra("adType", ad.getBasicInfo().getAdType());
        intent.putExtra("slotId", ad.getBasicInfo().getCreativeId());
        intent.putExtra("replacePkg", ad.getAppInfo().getPacket());
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception exception) {
            AdLogger.debug("go landingPage fail");
            return false;
        }
    }

    public static boolean openDeeplink(Context context, ValnoLixAd ad, Pair eventSize) {
        // DO_DPL is reported before the attempt, so every try is counted whether or not the
        // deeplink opens.
        EventReporter.report(ad.getReqId(), EventReporter.Action.DO_DPL, EventReporter.Type.EVENT);
        if (ApplicationContexts.openUri(context, ad.getBasicInfo().getDeeplinkUrl())) {
            Timer timer = new Timer();
            DeeplinkTimerTask task = new DeeplinkTimerTask(context, ad, timer, eventSize);
            // The first check runs after 50 ms and the rest every 100 ms. The run at 50 + 50 * 100
            // = 5050 ms sees checkCount 50 and gives up.
            timer.schedule(task, 50, 100);
            return true;
        } else {
            // 返回false表示打开失败
            TrackingEvent event = new DeeplinkEvent(ad.getReqId(), EventType.DPL_FAIL.getValue());
            event.width = (int) eventSize.first;
            event.height = (int) eventSize.second;
            TrackingManager.track(ad.getDpl_fail(), event);
            EventReporter.report(ad.getReqId(), EventReporter.Action.DPL_FAIL, EventReporter.Type.EVENT);
            return false;
        }
    }

    /**
     * Polls after a deeplink opens and treats the host app moving to the background as a
     * successful launch. It stops at the first background result or after 50 polls.
     */
    public static class DeeplinkTimerTask extends TimerTask {
        public final Context context;
        public final ValnoLixAd ad;
        public final Timer timer;
        public final Pair pair;
        public int checkCount;
        public boolean firstCheck = true;
        /**
         * Makes finish report only once, even if the timer fires again before cancellation takes
         * effect.
         */
        public boolean handled;

        public DeeplinkTimerTask(Context context, ValnoLixAd ad, Timer timer, Pair pair) {
            this.context = ApplicationContexts.get(context);
            this.ad = ad;
            this.timer = timer;
            this.pair = pair;
        }

        @Override
        public void run() {
            try {
                boolean isBackground = isAppInBackground(context);
                // At the limit, the current state decides the result: background reports success
                // and foreground reports failure.
                if (checkCount >= 50) {
                    finish(isBackground);
                    cancelTimer();
                    return;
                }
                AdLogger.debug("--------deeplink 应用是否在后台 " + isBackground + "; count " + checkCount);

                checkCount++;
                // 应用进入后台即视为调起成功，否则继续轮询
                if (!isBackground) return;
                finish(true);
                cancelTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Only the first call reports, to dpl_success or dpl_fail urls with the click size plus
         * the matching EventReporter action; later calls only log.
         */
        public final void finish(boolean isSuccess) {
            if (handled) {
                AdLogger.debug("--------deeplink 不需要重复上报 ");
                return;
            }

            handled = true;
            if (isSuccess) {
                AdLogger.debug("--------deeplink 目标app已安装 ,调起成功 ");
                reportSuccess();
            } else {
                AdLogger.debug("--------deeplink 目标app已安装 ,但是调起失败 ");
                reportFail();
            }
        }

        public final void reportFail() {
            TrackingEvent event = new DeeplinkEvent(ad.getReqId(), EventType.DPL_FAIL.getValue());
            event.width = (int) pair.first;
            event.height = (int) pair.second;
            TrackingManager.track(ad.getDpl_fail(), event);
            EventReporter.report(ad.getReqId(), EventReporter.Action.DPL_FAIL, EventReporter.Type.EVENT);
        }

        public final void reportSuccess() {
            TrackingEvent event = new DeeplinkEvent(ad.getReqId(), EventType.DPL_SUCCESS.getValue());
            event.width = (int) pair.first;
            event.height = (int) pair.second;
            TrackingManager.track(ad.getDpl_success(), event);
            EventReporter.report(ad.getReqId(), EventReporter.Action.DPL_SUCCESS, EventReporter.Type.EVENT);
        }

        public final void cancelTimer() {
            if (timer != null) {
                // Timer.cancel ends the timer's background thread, and cancel() on the task stops
                // any further runs of this task.
                timer.cancel();
            }
            cancel();
            AdLogger.debug("--------deeplink cancel timer ");
        }
    }

}

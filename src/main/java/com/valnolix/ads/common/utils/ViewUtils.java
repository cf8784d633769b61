/*
 * Decides whether an ad view is visible enough to count, returning a reason code, and sets up
 * watching of a view through scroll and layout callbacks. getVisibilityReason runs its checks in a
 * fixed order: shown, on screen, screen on, then at least two-thirds visible. It returns the code
 * of the first check that fails, and isVisibleEnough reduces that code to a boolean. observeScroll
 * attaches a VisibilityObserver with the given delay to the view's ViewTreeObserver.
 */
package com.valnolix.ads.common.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public abstract class ViewUtils {
    private static final String TAG = "ViewUtils";
    public static final int REASON_OUT_SCREEN = 502;
    public static final int REASON_SCREEN_OFF = 503;
    public static final int REASON_OK = 504;
    public static final int REASON_NOT_SHOW_MOST = 505;
    /**
     * Returned both when the view is not shown and when a check throws.
     */
    public static final int REASON_MULTI_START = 500;
    public static final int REASON_ENGINE_ERROR = 506;


    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public static int getVisibilityReason(View view) {
        if (view == null) {
            Log.w(TAG, "View is null");
            return REASON_ENGINE_ERROR;
        }
        try {
            boolean shown = view.isShown();
            // isShown is false when the view or any ancestor is not VISIBLE, or when the view is
            // not attached to a window.
            if(!shown) return REASON_MULTI_START;
            boolean globalVisible = isGlobalVisible(view);
            // getGlobalVisibleRect returns false when the view is fully clipped, for example when
            // it is scrolled off screen.
            if(!globalVisible) return REASON_OUT_SCREEN;
            Context context = view.getContext();
            boolean screenOn = isScreenOn(context);
            // The screen is checked after the geometry, so a view that is off screen while the
            // screen is off gets 502, not 503.
            if(!screenOn) return REASON_SCREEN_OFF;
            boolean mostVisible = isTwoThirdsVisible(view);
            if(!mostVisible) return REASON_NOT_SHOW_MOST;
            return REASON_OK;
        } catch (Exception e) {
            Log.e(TAG, "Error checking view visibility", e);
            return REASON_MULTI_START;
        }
    }

    public static boolean isVisibleEnough(View view) {
        int reason = getVisibilityReason(view);
        Log.w(TAG, "reason is " + reason);
        return reason == REASON_OK;
    }

    public static void observeVisibility(View view, ViewUtils.VisibilityListener listener) {
        observeScroll(view, listener, 300L);
    }

    public static void observeScroll(View view, ViewUtils.VisibilityListener listener, long delay) {
        Log.w(TAG, "start check scroll visible");
        if (view != null && listener != null) {
            try {
                VisibilityObserver helper = new VisibilityObserver(view, delay, listener);
                ViewTreeObserver vto = view.getViewTreeObserver();
                // One observer instance is registered for both callbacks, so scroll changes and
                // layout passes feed the same state.
                vto.addOnScrollChangedListener(helper);
                vto.addOnGlobalLayoutListener(helper);
            } catch (Exception e) {
                Log.e(TAG, "Error setting up visibility observer", e);
            }

        } else {
            Log.w(TAG, "View or listener is null");
        }
    }

    public static boolean isScreenOn(Context context) {
        if(context == null) return false;

        try {
            PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            // A missing PowerManager counts as screen off, while an exception counts as screen on.
            return powerManager != null && powerManager.isScreenOn();
        } catch (Exception e) {
            Log.e(TAG, "Error checking screen state", e);
            return true;
        }
    }

    public static boolean isGlobalVisible(View view) {
        if (view == null) return false;
        try {
            Rect rect = new Rect();
            return view.getGlobalVisibleRect(rect);
        } catch (Exception e) {
            Log.e(TAG, "Error checking partial visibility", e);
            return false;
        }
    }

    public static boolean isTwoThirdsVisible(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) return false;

        try {
            Rect visibleRect = new Rect();
            if (!view.getGlobalVisibleRect(visibleRect) || visibleRect.isEmpty()) return false;
            int totalArea = view.getWidth() * view.getHeight();
            // Views of zero or one pixel are rejected, which also keeps the ratio below from
            // dividing by zero.
            if (totalArea <= 1) return false;

            int visibleArea = visibleRect.width() * visibleRect.height();
            if (visibleArea <= 1) return false;

            // For a 300x300 view, 300x200 visible gives 60000 / 90000 ≈ 0.6667 and passes. 300x199
            // gives 0.6633 and fails.
            float visibleRatio = (float) visibleArea / totalArea;
            return visibleRatio >= 0.66666667f;
        } catch (Exception e) {
            Log.e(TAG, "Error checking two-thirds visibility", e);
            return false;
        }
    }
}

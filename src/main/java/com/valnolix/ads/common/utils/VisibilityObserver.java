/*
 * Debounces scroll and layout callbacks from a view tree. Each callback cancels the pending check
 * and posts a new one delay ms later, so ViewUtils.isVisibleEnough runs only after a quiet spell.
 * The listener hears only changes, plus the first result.
 */
package com.valnolix.ads.common.utils;

import android.view.View;
import android.view.ViewTreeObserver;

/** After each scroll or layout, checks the view once things settle for delay ms and reports changes. */
public class VisibilityObserver implements ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;
    private final long delay;
    private final ViewUtils.VisibilityListener listener;
    /**
     * null until the first check, so the first result is always reported.
     */
    private Boolean lastVisible;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            boolean visible = ViewUtils.isVisibleEnough(view);
            if (lastVisible == null || lastVisible != visible) {
                lastVisible = visible;
                listener.onVisibilityChanged(visible);
            }
        }
    };

    public VisibilityObserver(View view, long delay, ViewUtils.VisibilityListener listener) {
        this.view = view;
        this.delay = delay;
        this.listener = listener;
    }

    @Override
    public void onScrollChanged() {
        schedule();
    }

    @Override
    public void onGlobalLayout() {
        schedule();
    }

    private void schedule() {
        // Removing first means a burst of scrolls gives one check, delay ms after the last of
        // them.
        view.removeCallbacks(check);
        view.postDelayed(check, delay);
    }
}

/*
 * Checks the reason codes ViewUtils.getVisibilityReason gives for a 100×100 view in a laid-out
 * activity. It moves the view sideways past the root's right edge, turns the screen off and hides
 * the view, and checks the result after each change. Each step keeps the state the earlier steps
 * left, so the order of the assertions matters.
 */
package com.valnolix.ads.common.utils

import android.app.Activity
import android.os.PowerManager
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ViewUtilsTest {
    @Test
    fun visibilityReasons() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity)
        val view = View(activity)
        root.addView(view, FrameLayout.LayoutParams(100, 100))
        activity.setContentView(root)
        // Runs the pending layout so root.width holds the measured width used for the offsets.
        ShadowLooper.idleMainLooper()
        val width = root.width

        assertEquals(ViewUtils.REASON_ENGINE_ERROR, ViewUtils.getVisibilityReason(null))
        assertEquals(ViewUtils.REASON_OK, ViewUtils.getVisibilityReason(view))
        view.translationX = width - 10f // 10 of 100 px on screen
        assertEquals(ViewUtils.REASON_NOT_SHOW_MOST, ViewUtils.getVisibilityReason(view))
        view.translationX = width - 40f // 40 of 100 px: less than two thirds
        assertEquals(ViewUtils.REASON_NOT_SHOW_MOST, ViewUtils.getVisibilityReason(view))
        // Shifted 50 px past the right edge, no part of the view is on screen, so the reason is
        // out of screen rather than partly shown.
        view.translationX = width + 50f
        assertEquals(ViewUtils.REASON_OUT_SCREEN, ViewUtils.getVisibilityReason(view))
        view.translationX = 0f
        // Back fully on screen, but the display is no longer interactive.
        shadowOf(activity.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        assertEquals(ViewUtils.REASON_SCREEN_OFF, ViewUtils.getVisibilityReason(view))
        // The screen is still off here, so a GONE view reports REASON_MULTI_START ahead of
        // REASON_SCREEN_OFF.
        view.visibility = View.GONE
        assertEquals(ViewUtils.REASON_MULTI_START, ViewUtils.getVisibilityReason(view))
    }
}

/*
 * Shows and dismisses a BasicPopup around a bare FrameLayout, then checks that updateOverlay
 * follows the stored night mode setting.
 */
package com.torbebex.basic.popup

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.mitabex.basic.R
import com.torbebex.basic.utils.params.ReaderParamsUtil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BasicPopupTest {
    @Test
    fun showsDismissesAndDimsOnlyInNightMode() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = FrameLayout(activity)
        // A ViewBinding whose root is the FrameLayout is all BasicPopup needs as content here.
        val popup = BasicPopup(activity, object : ViewBinding {
            override fun getRoot(): View = content
        }, 200, 100)

        popup.showAtLocation(activity.window.decorView)
        assertTrue(popup.isShowing)
        popup.dismiss()
        assertFalse(popup.isShowing)

        val container = FrameLayout(activity)
        // Night mode off: no overlay is added.
        ReaderParamsUtil.nightMode.set(0)
        popup.updateOverlay(container)
        assertEquals(0, container.childCount)

        ReaderParamsUtil.nightMode.set(1)
        // Two calls in night mode still leave one child: the overlay, with id view_popup_overlay,
        // is added only once.
        popup.updateOverlay(container)
        popup.updateOverlay(container)
        assertEquals(1, container.childCount)
        assertEquals(R.id.view_popup_overlay, container.getChildAt(0).id)

        // Turning night mode off removes the overlay again, and leaves the setting at 0.
        ReaderParamsUtil.nightMode.set(0)
        popup.updateOverlay(container)
        assertEquals(0, container.childCount)
    }
}

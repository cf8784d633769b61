/*
 * Checks that XHRewardTaskExitPromptDialog's two buttons each pass their choice to the
 * showWithCallback callback and close the dialog.
 */
package com.calmeno.novel.ui.xhReadTask

import android.app.Activity
import android.view.View
import com.intelligent.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XHRewardTaskExitPromptDialogTest {

    @Test
    fun eachButtonReportsItsChoiceAndCloses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val choices = mutableListOf<Boolean>()
        // A new dialog per button, since each click closes the one it is on; negative comes first,
        // so the callback must see false, then true.
        for (button in listOf(R.id.negative_button, R.id.positive_button)) {
            val dialog = XHRewardTaskExitPromptDialog.create(activity)
            dialog.showWithCallback { choices += it }
            dialog.findViewById<View>(button).performClick()
            assertFalse(dialog.isShowing)
        }
        assertEquals(listOf(false, true), choices)
    }
}

/*
 * Tests UserSignDialog: signing in from the home activity's welfare entry against the server, and
 * the sign reminder, which goes through the calendar provider. FakeCalendar is registered under
 * the calendar authority and records event inserts and the selection arguments of deletes, so the
 * test can see what the dialog wrote and removed.
 */
package com.torbebex.reader.dialog

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.provider.CalendarContract
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.intelligent.reader.R
import com.mitabex.basic.net.StubServerRule
import com.mitabex.basic.net.api.service.ApiService
import com.torbebex.basic.bean.response.actual.RemindConfig
import com.torbebex.basic.bean.response.actual.SignConfig
import com.torbebex.basic.bean.response.actual.SignDay
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.module.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UserSignDialogTest {

    @get:Rule
    val server = StubServerRule()

    /**
     * Built lazily, so only the test that uses it creates a plain Activity.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Test
    fun welfareEntrySignsOnTheServerThenOffersTheWithdraw() {
        // navPosition 2 opens the home activity on the tab holding the welfare sign entry.
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java).putExtra("navPosition", 2)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        home.findViewById<View>(R.id.w_welfare_sign).performClick()
        // The dialog shows after a server answer, so waitFor runs the looper until it is showing.
        server.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        fun text(id: Int) = dialog.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("今日领取", "第2天", "立即领今日打款"), listOf(text(R.id.day1_action), text(R.id.day2_action), text(R.id.sign_button)))

        // Signed on the server: today dimmed with its badge, tomorrow marked, the withdraw offered.
        dialog.findViewById<View>(R.id.sign_button).performClick()
        server.waitFor { text(R.id.sign_button) == "去提现" }
        // The server's own sign config reads signed as 2 after the click.
        assertEquals(2, ApiService.getInstance().requestSignConfig().blockingFirst().data!!.signed)
        assertEquals(0.3f, dialog.findViewById<View>(R.id.day1_layout).alpha)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.day1_badge).visibility)
        assertEquals("明日领取", text(R.id.day2_action))
        // A second click on the same button, now 去提现, closes the dialog and moves home to tab 3.
        dialog.findViewById<View>(R.id.sign_button).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(3, home.currentIndex)
    }

    @Test
    fun reminderStatusIsStoredOnlyWhenTheCalendarCallSucceeds() {
        val dialog = UserSignDialog(activity)
        val days = (0 until 7).map { SignDay("1", if (it == 0) 1 else 0, 1) }
        dialog.bindSignConfig(SignConfig(1, "5", days, RemindConfig("签到领现金", 1)))
        assertEquals("打开签到提醒", dialog.binding.tips.text)

        // Without calendar permissions the calendar call fails, so status and text stay unchanged.
        dialog.binding.remind.performClick() // no calendar permission
        assertEquals(0, CommonParamsUtil.signRemindStatus.get())
        assertEquals("打开签到提醒", dialog.binding.tips.text)

        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // The provider registered under CalendarContract.AUTHORITY receives the dialog's calendar
        // calls from here on.
        val calendar = Robolectric.buildContentProvider(FakeCalendar::class.java).create(CalendarContract.AUTHORITY).get()
        dialog.binding.remind.performClick()
        assertEquals(1, CommonParamsUtil.signRemindStatus.get())
        assertEquals("关闭签到提醒", dialog.binding.tips.text)
        // Exactly one insert reaches the events URI, titled with the RemindConfig text.
        assertEquals("签到领现金", calendar.events.single().getAsString(CalendarContract.Events.TITLE))

        // A click on tips turns the reminder off: status 0, and the delete's selection arguments
        // are the title alone.
        dialog.binding.tips.performClick()
        assertEquals(0, CommonParamsUtil.signRemindStatus.get())
        assertEquals(listOf("签到领现金"), calendar.deleted)
    }

    class FakeCalendar : ContentProvider() {
        val events = mutableListOf<ContentValues>()
        val deleted = mutableListOf<String>()
        /**
         * Last id handed out; the first insert gets id 1.
         */
        private var id = 0L

        override fun onCreate() = true
        /**
         * No cursor is returned, so any lookup the dialog makes finds nothing.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri): String? = null
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // Only inserts to the events URI are recorded; any other URI still gets an id.
            if (uri.path == CalendarContract.Events.CONTENT_URI.path) events += values!!
            return ContentUris.withAppendedId(uri, ++id)
        }

        override fun delete(uri: Uri, s: String?, a: Array<String>?): Int {
            // Records every selection argument and reports one deleted row; a delete must carry
            // selection arguments.
            deleted += a!!.toList()
            return 1
        }
    }
}

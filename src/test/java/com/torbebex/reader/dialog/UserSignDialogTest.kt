package com.torbebex.reader.dialog

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import com.mitabex.basic.net.StubServerRule
import com.mitabex.basic.net.api.service.ApiService
import com.torbebex.basic.BasicVariable
import com.torbebex.basic.bean.response.actual.RemindConfig
import com.torbebex.basic.bean.response.actual.SignConfig
import com.torbebex.basic.bean.response.actual.SignDay
import com.torbebex.basic.utils.params.CommonParamsUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserSignDialogTest {

    @get:Rule
    val server = StubServerRule()

    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Test
    fun bindsTheServerDaysAndEachButtonState() {
        val dialog = UserSignDialog(activity)
        val calls = mutableListOf<Boolean>()
        dialog.signCallback = { calls += it }
        dialog.showSignDialog(ApiService.getInstance().requestSignConfig().blockingFirst().data!!)

        assertEquals("今日领取", dialog.dayActionTexts[0].text)
        assertEquals("第2天", dialog.dayActionTexts[1].text)
        assertEquals("立即领今日打款", dialog.binding.signButton.text)
        dialog.binding.signButton.performClick()
        assertEquals(listOf(false), calls)

        // Signed on the server: today dimmed with its badge, tomorrow marked, the withdraw offered once.
        val signed = ApiService.getInstance().requestSign().blockingFirst().data!!
        BasicVariable.pendingWithdraw = true
        dialog.bindSignConfig(signed)
        assertEquals(0.3f, dialog.dayLayouts[0].alpha)
        assertEquals(View.VISIBLE, dialog.dayBadges[0].visibility)
        assertEquals(View.GONE, dialog.dayBadges[1].visibility)
        assertEquals("明日领取", dialog.dayActionTexts[1].text)
        assertEquals("去提现", dialog.binding.signButton.text)
        dialog.binding.signButton.performClick()
        assertEquals(listOf(false, true), calls)
        assertFalse(dialog.isDialogShowing())

        dialog.bindSignConfig(signed)
        assertEquals("明天继续领钱", dialog.binding.signButton.text)
    }

    @Test
    fun reminderStatusIsStoredOnlyWhenTheCalendarCallSucceeds() {
        val dialog = UserSignDialog(activity)
        val days = (0 until 7).map { SignDay("1", if (it == 0) 1 else 0, 1) }
        dialog.bindSignConfig(SignConfig(1, "5", days, RemindConfig("签到领现金", 1)))
        assertEquals("打开签到提醒", dialog.binding.tips.text)

        dialog.binding.remind.performClick() // no calendar permission
        assertEquals(0, CommonParamsUtil.signRemindStatus.get())
        assertEquals("打开签到提醒", dialog.binding.tips.text)

        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val calendar = Robolectric.buildContentProvider(FakeCalendar::class.java).create(CalendarContract.AUTHORITY).get()
        dialog.binding.remind.performClick()
        assertEquals(1, CommonParamsUtil.signRemindStatus.get())
        assertEquals("关闭签到提醒", dialog.binding.tips.text)
        assertEquals("签到领现金", calendar.events.single().getAsString(CalendarContract.Events.TITLE))

        dialog.binding.tips.performClick()
        assertEquals(0, CommonParamsUtil.signRemindStatus.get())
        assertEquals(listOf("签到领现金"), calendar.deleted)
    }

    class FakeCalendar : ContentProvider() {
        val events = mutableListOf<ContentValues>()
        val deleted = mutableListOf<String>()
        private var id = 0L

        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri): String? = null
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

        override fun insert(uri: Uri, values: ContentValues?): Uri {
            if (uri.path == CalendarContract.Events.CONTENT_URI.path) events += values!!
            return ContentUris.withAppendedId(uri, ++id)
        }

        override fun delete(uri: Uri, s: String?, a: Array<String>?): Int {
            deleted += a!!.toList()
            return 1
        }
    }
}

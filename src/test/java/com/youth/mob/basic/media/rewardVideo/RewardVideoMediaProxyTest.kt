/*
 * Tests GMRewardVideoMedia, loaded through the GM platform or built directly around a
 * NativeUnifiedADData. It checks the trial time limit, the served CTR reward paid on a click and
 * the improve reward paid after time away trying the advertised app, and the toast shown at each
 * step. Rewards come back through onMediaStatus as maps, and the click, award and completion
 * events go to their callbacks. setUp zeroes the static started-activity count and starts one
 * activity, so stopping that activity leaves the app.
 */
package com.youth.mob.basic.media.rewardVideo

import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.mitabex.basic.net.StubServerRule
import com.mitabex.server.MobReports
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.youth.media.gromore.GMRewardVideoMedia
import com.youth.mob.basic.bean.MobPositionConfig
import com.youth.mob.basic.bean.MobSlotConfig
import com.youth.mob.basic.bean.params.MobMediaRequestParams
import com.youth.mob.basic.constants.MobMediaConstants
import com.youth.mob.basic.helper.lifecycle.MobMediaLifecycleCallbacks
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveConfig
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveParams
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the app (and the SDK's start in it) starts once the stand-in is up
class RewardVideoMediaProxyTest {

    @get:Rule
    val server = StubServerRule()

    private val status = ArrayList<HashMap<String, Any>>()
    private lateinit var screen: ActivityController<Activity>
    /**
     * The activity of the current controller, which setUp replaces for every test.
     */
    private val activity get() = screen.get()

    @Before
    fun setUp() {
        // Other tests leave activities started: begin with none, so stopping this one leaves the app.
        MobMediaLifecycleCallbacks::class.java.getDeclaredField("startedActivityCount").apply { isAccessible = true }.setInt(null, 0)
        screen = Robolectric.buildActivity(Activity::class.java).setup()
    }

    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    private fun toast() = (ShadowToast.getLatestToast().view as TextView).text
    /**
     * Clicks the native ad currently on screen.
     */
    private fun click() = NativeUnifiedADData.onScreen!!.click()

    /**
     * Builds a GM reward video directly, with the given action type and optional time limit, and
     * records every status map in status.
     */
    private fun video(actionType: String, timeLimit: Int? = null) = GMRewardVideoMedia(
        MobSlotConfig("rv", "RewardVideo", 100, "app", "GM", "YLH"),
        MobMediaRequestParams(MobPositionConfig("pos"), timeLimit = timeLimit), NativeUnifiedADData("rv", actionType)
    ).also { it.onMediaStatus = { params -> status += params } }

    @Test
    fun sdkVideoPlaysThrough_servedCtrPaysOnClick_improvePaysAfterTheTrial() {
        // The backend's assist options must be loaded before this flow.
        server.waitFor { MobMediaConstants.assistOption != null }
        var loaded: IRewardVideoMedia? = null
        // timeLimit 5: showing toasts the offer, and the trial is over only after more than 5 s
        // (not yet at 5 s, over at 6 s).
        MobMediaConstants.platforms["GM"]!!.loadRewardVideo("660", MobMediaRequestParams(MobPositionConfig("660"), timeLimit = 5),
            { loaded = it }, { _, _ -> })
        server.waitFor { loaded != null }
        val video = loaded!!
        val events = ArrayList<String>()
        video.onClick = { events += "click" }
        video.onAwardVerify = { events += "award $it" }
        video.onComplete = { events += "complete" }
        video.onMediaStatus = { status += it }

        video.show(activity)
        assertEquals("点击下载可得5倍金币", toast().toString())
        idleFor(5)
        assertFalse(video.isTrialTimeOver)
        idleFor(1)
        assertTrue(video.isTrialTimeOver)
        click()
        click() // before the reply: reported once
        server.waitFor { status.isNotEmpty() }
        assertEquals(hashMapOf<String, Any>("improve_result" to true, "improve_amount" to 10), status[0]) // served CTR 5 times the served ratio 2
        // After the CTR reward, the toast names a 10 second trial and a 100 reward.
        assertEquals("安装并注册体验10秒，可额外获得100金币奖励", toast().toString())

        // Away trying the advertised app for the trial time (10 s): the improve reward on return.
        screen.pause().stop()
        // Stopping the only started activity leaves the app. 10 s away matches the trial time, and
        // restarting brings the user back.
        idleFor(10)
        screen.restart()
        // Waits for both the second status and the ImproveSuccess report.
        server.waitFor { status.size == 2 && MobReports.reports.any { it["event"] == "ImproveSuccess" } }
        assertEquals(hashMapOf<String, Any>("improve_result" to true, "improve_amount" to 100), status[1])
        // Both clicks were recorded, followed by the verified award and the completion.
        assertEquals(listOf("click", "click", "award true", "complete"), events)
    }

    @Test
    fun improveToastSpans() {
        val media = video("DOWNLOAD")
        // Improve params and config are set by hand, so the toast text comes only from this
        // config.
        media.improveParams = MobMediaImproveParams("DOWNLOAD")
        media.applyImproveConfig(MobMediaImproveConfig(trialTime = 30, awardAmount = 5, awardUnit = "元", awardType = 2))
        media.show(activity)
        click()
        val text = toast() as Spanned
        assertEquals("安装并注册体验30秒，可额外获得最高5元奖励", text.toString())
        val spans = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
        // [7,10) colours "30秒" and [18,20) colours "5元": the trial time and the amount, each with
        // its unit.
        assertEquals(listOf(7 to 10, 18 to 20), spans.map { text.getSpanStart(it) to text.getSpanEnd(it) })
    }
}

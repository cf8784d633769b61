/*
 * Tests GMInterstitialMedia, loaded through the GM platform or built directly around a
 * NativeUnifiedADData. A show, click or close goes to the callbacks. Rewards for clicking or
 * trying the advertised app come back through mediaStatusListener as maps with improve_result and
 * improve_amount or improve_message. StubServerRule answers the backend calls, and setUp waits for
 * the assist options before any test runs. Time away from the app is simulated with awayFromApp,
 * which advances the main looper between the exit and enter notifications.
 */
package com.youth.mob.basic.media.interstitial

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.TextView
import com.mitabex.basic.net.StubServerRule
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.youth.media.gromore.GMInterstitialMedia
import com.youth.mob.MobMedia
import com.youth.mob.basic.bean.MobPositionConfig
import com.youth.mob.basic.bean.MobSlotConfig
import com.youth.mob.basic.bean.params.MobMediaRequestParams
import com.youth.mob.basic.constants.MobMediaConstants
import com.youth.mob.basic.manager.assist.MobAssistTaskHelper
import com.youth.mob.basic.manager.assist.bean.MobAssistConfig
import com.youth.mob.basic.owner.manager.OwnerTrialManager
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InterstitialMediaProxyTest {

    @get:Rule
    val server = StubServerRule()

    private val status = ArrayList<HashMap<String, Any>>()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        MobMedia.init(RuntimeEnvironment.getApplication())
        server.waitFor { MobMediaConstants.assistOption != null }
        activity = Robolectric.buildActivity(Activity::class.java).create().get()
    }

    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Builds a GM interstitial whose native ad has the given action type, and records every status
     * map in status.
     */
    private fun interstitial(actionType: String) = GMInterstitialMedia(
        MobSlotConfig("it", "Interstitial", 100, "app", "GM", "YLH"),
        MobMediaRequestParams(MobPositionConfig("pos")), NativeUnifiedADData("it", actionType)
    ).also { it.mediaStatusListener = { params -> status += params } }

    /**
     * Simulates leaving the app for `seconds`: exit, advance the looper clock, then tell both
     * managers the app was entered again.
     */
    private fun awayFromApp(seconds: Long) {
        OwnerTrialManager.onAppExit()
        idleFor(seconds)
        OwnerTrialManager.onAppEnter()
        MobAssistTaskHelper.onAppEnter()
    }

    @Test
    fun loadedInterstitialShowsClicksCloses_ctrPaysOnce_timesOut() {
        var loaded: IInterstitialMedia? = null
        // cacheDuration 30: after 29 s the ad is not timed out, and after 31 s (29 + 2) it is.
        val params = MobMediaRequestParams(MobPositionConfig("pos"), cacheDuration = 30)
        MobMediaConstants.platforms["GM"]!!.loadInterstitial("660", params, { loaded = it }, { _, _ -> })
        server.waitFor { loaded != null }
        val media = loaded as GMInterstitialMedia
        val events = ArrayList<String>()
        media.showCallback = { events += "show" }
        media.clickCallback = { events += "click" }
        media.closeCallback = { events += "close" }
        media.mediaStatusListener = { status += it }

        media.show(activity)
        // Showing marks the ad as impressed.
        assertTrue(media.isImpressed)
        NativeUnifiedADData.onScreen!!.click()
        NativeUnifiedADData.onScreen!!.click() // before the reply: reported once
        server.waitFor { status.isNotEmpty() }
        assertEquals(hashMapOf<String, Any>("improve_result" to true, "improve_amount" to 10), status[0]) // the slot's served CTR times the served ratio
        NativeUnifiedADData.onScreen!!.click()
        // Gives a duplicate reply time to arrive before the looper advances 29 s. A second status
        // would break the size check below.
        Thread.sleep(300) // room for any further reply
        idleFor(29)
        assertEquals(1, status.size)
        // Every click reaches clickCallback, even though the reward was reported only once.
        assertEquals(listOf("show", "click", "click", "click", "close"), events)
        assertFalse(media.isTimedOut())
        idleFor(2)
        assertTrue(media.isTimedOut())
        // An interstitial built without a cacheDuration is not timed out right after it is built.
        assertFalse(interstitial("DOWNLOAD").isTimedOut())
    }

    @Test
    fun cvrPaysAfterItsCountdownAwayFromTheApp_failureAllowsRetry() {
        val media = interstitial("DEEPLINK")
        // The CVR countdown is 5 s, and its tips are shown as a toast on the click.
        media.bindAssistConfig(MobAssistConfig(assistStatus = 1, assistUniqueId = "it-cvr", cvrScoreTimes = 2, cvrTips = "体验5秒", cvrDuration = 5))
        media.show(activity)
        val backend = System.getProperty("reader.base.url")
        // Points the backend at port 1 on loopback, so the reward report after the countdown
        // fails.
        System.setProperty("reader.base.url", "http://127.0.0.1:1/")
        NativeUnifiedADData.onScreen!!.click()
        NativeUnifiedADData.onScreen!!.click() // no second countdown
        assertEquals("体验5秒", (ShadowToast.getLatestToast().view as TextView).text.toString())
        // 3 s away is below the 5 s countdown, so nothing is reported. The further 2 s bring the
        // total away to 5 s and trigger the report.
        awayFromApp(3)
        assertTrue(status.isEmpty())
        awayFromApp(2)
        server.waitFor { status.isNotEmpty() }
        // The failed report comes back as a false result with a message.
        assertEquals(false, status[0]["improve_result"])
        assertTrue(status[0].containsKey("improve_message"))

        // With the backend restored, a new click and 5 s away pay the reward. So the earlier
        // failure did not use up the reward.
        System.setProperty("reader.base.url", backend)
        NativeUnifiedADData.onScreen!!.click()
        awayFromApp(5)
        server.waitFor { status.size == 2 }
        assertEquals(hashMapOf<String, Any>("improve_result" to true, "improve_amount" to 4), status[1])
    }
}

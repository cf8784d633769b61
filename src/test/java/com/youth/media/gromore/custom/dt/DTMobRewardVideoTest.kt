/*
 * Tests the DTMobRewardVideo adapter, both from a GroMore host and by calling it directly. A load
 * records its outcome in the adapter's calls list: callback names paired with a payload, such as
 * an error pair, a bidding price or a reward item. Loads share DTMobVariable.lastRequestTime,
 * which rejects a second load inside the cache interval, so setUp clears it. The tests cover the
 * host flow from load to close, one error code for each bad input, and the ready state across
 * load, show and destroy.
 */
package com.youth.media.gromore.custom.dt

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.GroMoreHostExample
import com.bytedance.sdk.openadsdk.mediation.MediationConstant.AdIsReadyStatus
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem
import com.mitabex.basic.net.StubServerRule
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.youth.mob.MobMedia
import com.youth.mob.basic.constants.MobMediaConstants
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DTMobRewardVideoTest {

    @get:Rule
    val server = StubServerRule()

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        MobMedia.init(app)
        // Clears the shared last request time so an interval started in an earlier test cannot
        // fail this test's first load.
        DTMobVariable.lastRequestTime = 0
        activity = Robolectric.buildActivity(Activity::class.java).create().get()
    }

    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Loads with a fresh adapter and waits for its first recorded call. The defaults give a valid
     * activity and slot, so each test overrides only the input it breaks.
     */
    private fun loadSlot(slotId: String?, context: Context? = activity, adSlot: AdSlot? = AdSlot("gm")) =
        DTMobRewardVideo().apply { load(context, adSlot, MediationCustomServiceConfig(slotId)); server.waitFor { calls.isNotEmpty() } }

    private fun DTMobRewardVideo.names() = calls.map { it.first }

    @Test
    fun hostInitsLoadsAndShows_callbacksReachTheHost() {
        // The host receives the platform and adapter as class names and initialises, loads and
        // shows through them.
        val loader = GroMoreHostExample.loadAndShow(
            activity, "app-1", "dt-slot", DTMobPlatform::class.java.name, DTMobRewardVideo::class.java.name)!!
        server.waitFor { loader.calls.size >= 3 } // shown
        // The on-screen ad is clicked, then 15 s of main-looper time let playback run on to the
        // reward and the close.
        NativeUnifiedADData.onScreen!!.click()
        idleFor(15)
        assertEquals(listOf("callLoadSuccess" to null, "callAdVideoCache" to null, "callRewardVideoAdShow" to null,
            "callRewardVideoAdClick" to null), loader.calls.take(4))
        // The fifth call carries the reward item, and its reward must be verified.
        assertTrue((loader.calls[4].second as MediationRewardItem).rewardVerify())
        assertEquals("callRewardVideoAdClosed", loader.calls.last().first)
    }

    @Test
    fun loadFailsForEachBadInputAndInsideTheCacheInterval() {
        // Each failing load records exactly one call, whose payload is a pair with the error code
        // first.
        fun code(loader: DTMobRewardVideo) = (loader.calls.single().second as Pair<*, *>).first
        assertEquals(91001, code(loadSlot("dt-slot", adSlot = null)))
        assertEquals(91002, code(loadSlot("")))
        // The application context is not an activity, so the load fails with 91003.
        assertEquals(91003, code(loadSlot("dt-slot", context = app)))
        // Without the GM platform registered the load fails with 91004. The platform is put back
        // before the next load.
        val gm = MobMediaConstants.platforms.remove("GM")!!
        assertEquals(91004, code(loadSlot("dt-slot")))
        MobMediaConstants.platforms["GM"] = gm
        // A successful load sets the last request time, so an immediate second load fails with
        // 91005.
        loadSlot("dt-slot")
        assertEquals(91005, code(loadSlot("dt-slot")))
    }

    @Test
    fun biddingPrice_readyCheck_showOnlyWhenReady_destroy() {
        // With biddingType 1, the load success reports a price of 100.0.
        val loader = DTMobRewardVideo().apply { biddingType = 1 }
        assertEquals(AdIsReadyStatus.AD_IS_NOT_READY, loader.isReadyCondition())
        // Showing before any load records nothing: the calls below hold only the load's two
        // entries.
        loader.showAd(activity)
        loader.load(activity, AdSlot("gm"), MediationCustomServiceConfig("dt-slot"))
        server.waitFor { loader.calls.isNotEmpty() }
        assertEquals(listOf("callLoadSuccess" to 100.0, "callAdVideoCache" to null), loader.calls)
        assertEquals(AdIsReadyStatus.AD_IS_READY, loader.isReadyCondition())
        // Showing uses up the ad, so the adapter reports not ready afterwards.
        loader.showAd(activity)
        assertEquals("callRewardVideoAdShow", loader.names().last())
        assertEquals(AdIsReadyStatus.AD_IS_NOT_READY, loader.isReadyCondition())

        // Cleared again so the next load is not rejected by the interval from the load above.
        DTMobVariable.lastRequestTime = 0
        // After onDestroy the loaded ad counts as not ready, and showing it adds no call.
        val destroyed = loadSlot("dt-slot").apply { onDestroy() }
        assertEquals(AdIsReadyStatus.AD_IS_NOT_READY, destroyed.isReadyCondition())
        destroyed.showAd(activity)
        assertEquals(listOf("callLoadSuccess", "callAdVideoCache"), destroyed.names())
    }
}

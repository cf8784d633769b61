/*
 * Robolectric tests for the reader's ad manager: how the inner-ad interval is chosen from
 * configured rules, how a reward video grants or withholds the ad-free period and read-lock
 * unlocks, and where list-flow ads come from. Most tests attach an activity to
 * ReaderPreloadManager, wait for its preloads, start a reward flow, then finish the on-screen test
 * ad by letting its video time pass or by closing it. Time moves on the paused main looper, which
 * also advances SystemClock.elapsedRealtime, so the ad-free stamp and its expiry can be checked
 * exactly. setUp and tearDown clear the ad-free flag, ads, preloads and the open book, because
 * these managers keep state between tests.
 */
package com.torbebex.reader.manager

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import com.mitabex.basic.net.StubServerRule
import com.mitabex.server.MobReports
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.torbebex.basic.bean.Book
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.basic.utils.params.ReaderParamsUtil
import com.torbebex.reader.reader.ReaderStatus
import com.youth.mob.media.type.listFlow.MobListFlowMedia
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReaderMediaManagerTest {

    @get:Rule
    val server = StubServerRule()

    /**
     * The persisted elapsedRealtime at which the ad-free period began, where -1 means no period,
     * as the assertions show.
     */
    private val stamp = ReaderParamsUtil.getAdFreeStartTimeParam()

    @Before
    fun setUp() {
        ReaderMediaManager.setAdFree(false)
    }

    @After
    fun tearDown() {
        ReaderMediaManager.releaseAds()
        ReaderPreloadManager.release()
        ReaderStatus.closeBook()
    }

    /**
     * Advances the paused main looper's clock and runs every task that falls due in that time.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun config(json: String) = CommonParamsUtil.moduleMediaConfig.set(json)

    /** Attaches an activity as the home screen does and lets the preloads arrive. */
    private fun attach() {
        ReaderPreloadManager.attach(Robolectric.buildActivity(Activity::class.java).setup().get())
        // Both a mixed ad and a non-empty list-flow pool must be ready, because the reward tests
        // and the list-flow test use them.
        server.waitFor { ReaderPreloadManager.getActiveMixedMedia() != null && ReaderPreloadManager.getListFlowPool().isNotEmpty() }
    }

    /** Plays the shown test ad to its end, or closes it early. */
    private fun finishAd(watched: Boolean) {
        // A watched ad runs for its full VIDEO_MILLIS, while an unwatched one is closed at once.
        // The idleFor(0) then runs the posted callbacks, so toasts and flags are set before anyone
        // asserts.
        if (watched) idleFor(NativeUnifiedADData.VIDEO_MILLIS) else NativeUnifiedADData.onScreen!!.close()
        idleFor(0)
    }

    @Test
    fun innerMediaIntervalComesFromTheFirstRuleReachedInListOrder() {
        // Rules are tried in list order and the first rule the sequence reaches wins. For 12,
        // {10,3} matches first and gives 3. For 4 the first rule fails and {0,5} gives 5. Once
        // reordered, 12 meets {0,5} first and gets 5. With only {10,3}, a sequence of 4 reaches no
        // rule and gets 0.
        config("""{"reader_inner_media_rules":[{"sequence":10,"interval":3},{"sequence":0,"interval":5}]}""")
        assertEquals(3, ReaderMediaManager.getInnerMediaInterval(12))
        assertEquals(5, ReaderMediaManager.getInnerMediaInterval(4))
        config("""{"reader_inner_media_rules":[{"sequence":0,"interval":5},{"sequence":10,"interval":3}]}""")
        assertEquals(5, ReaderMediaManager.getInnerMediaInterval(12))
        config("""{"reader_inner_media_rules":[{"sequence":10,"interval":3}]}""")
        assertEquals(0, ReaderMediaManager.getInnerMediaInterval(4))
    }

    @Test
    fun verifiedRewardGrantsTheAdFreePeriodForItsDuration() {
        attach()
        ReaderMediaManager.requestFreeAdUnlock("read_free_ad")
        finishAd(watched = true)

        // A verified reward stores the current elapsedRealtime as the stamp and drops the active
        // mixed ad.
        assertTrue(ReaderMediaManager.getAdFree())
        assertEquals(SystemClock.elapsedRealtime(), stamp.get())
        assertEquals("观看成功，现在起30分钟内阅读无广告", ShadowToast.getTextOfLatestToast())
        assertNull(ReaderPreloadManager.getActiveMixedMedia())

        // After 29 minutes the period is still active. One more minute reaches 30, which ends it
        // and resets the stamp to -1.
        idleFor(29 * 60 * 1000L)
        assertTrue(ReaderMediaManager.isFreePeriodActive())
        idleFor(60 * 1000L)
        assertFalse(ReaderMediaManager.getAdFree())
        assertEquals(-1L, stamp.get())
    }

    @Test
    fun stampInTheFutureIsCleared() {
        // A stamp later than the current elapsed time is treated as invalid: isFreePeriodActive
        // returns false and clears it to -1.
        stamp.set(SystemClock.elapsedRealtime() + 1000)
        assertFalse(ReaderMediaManager.isFreePeriodActive())
        assertEquals(-1L, stamp.get())
    }

    @Test
    fun unverifiedRewardGrantsNothingAndHints() {
        attach()
        ReaderMediaManager.requestFreeAdUnlock("read_free_ad")
        finishAd(watched = false)

        assertFalse(ReaderMediaManager.getAdFree())
        assertEquals(-1L, stamp.get())
        assertEquals("完整观看视频，可免30分钟广告哦~", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun readLockUnlocksOnlyAVerifiedRewardWhenVerificationIsRequired() {
        // The open book supplies the ID that the unlock report must carry, b7 here.
        ReaderStatus.openBook(Book().apply { bookId = "b7" }, emptyList())
        attach()
        ReaderMediaManager.showReadLockAd(20)
        finishAd(watched = false)
        assertEquals("完整观看视频，即可解锁10章~", ShadowToast.getTextOfLatestToast())

        // A second attach waits for preloads again before the next ad is shown.
        attach()
        ReaderMediaManager.showReadLockAd(20)
        finishAd(watched = true)
        assertEquals("恭喜您，成功解锁10章～", ShadowToast.getTextOfLatestToast())
        server.waitFor { MobReports.reports.any { it["event"] == "chapter_unlock" && it["values"]!!.contains("b7") } }
    }

    @Test
    fun readLockUnlocksWithoutVerificationWhenNotRequired() {
        // With verification off, even an ad closed early unlocks.
        config("""{"reader_unlock_reward_verify":0}""")
        attach()
        ReaderMediaManager.showReadLockAd(30)
        finishAd(watched = false)
        assertEquals("恭喜您，成功解锁10章～", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun listFlowMediaComesFromTheCacheOrALoad() {
        val results = ArrayList<MobListFlowMedia?>()
        // An empty list-flow position makes the request call back with null before it returns.
        config("""{"reader_list_flow_position":""}""")
        ReaderMediaManager.requestListFlowMedia { results.add(it) }
        assertNull(results.single())

        config("")
        attach()
        // The pool holds one preloaded ad, so the first request returns that same instance. The
        // next request is answered by a server load, whose ad carries slot 658.
        val cached = ReaderPreloadManager.getListFlowPool().single()
        ReaderMediaManager.requestListFlowMedia { results.add(it) }
        assertSame(cached, results[1])

        ReaderMediaManager.requestListFlowMedia { results.add(it) }
        server.waitFor { results.size == 3 }
        assertTrue(results[2]!!.originalObject is NativeUnifiedADData)
        assertEquals("658", results[2]!!.mediaParams!!["slot_id"])
    }
}

/*
 * Robolectric tests of the welfare tab's reward-box list against a stub server rule. The adapter
 * callback is wrapped to record each claim as (started by countdown, item index) before passing it
 * on. This lets the tests check which boxes a countdown or a click opened. The main looper is
 * advanced by fixed spans of time to run the countdowns.
 */
package com.calmeno.mob

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.intelligent.reader.R
import com.mitabex.basic.net.StubServerRule
import com.torbebex.reader.module.home.HomeActivity
import com.torbebex.reader.module.home.child.welfare.WelfareFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SimpleMobRoi12AdapterTest {

    @get:Rule
    val server = StubServerRule()

    private lateinit var home: ActivityController<HomeActivity>

    /** Opens the app on its welfare tab. */
    private fun welfare(): WelfareFragment {
        // navPosition 2 opens the welfare tab, and the fragment is taken from index 2 of the home
        // activity's list.
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java).putExtra("navPosition", 2)
        home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        return home.get().fragmentList[2] as WelfareFragment
    }

    @After
    fun closeHome() = home.close()

    @Test
    fun countdownOpensTheActiveItemAndAClickOnTheNextStopsItsCountdown() {
        val welfare = welfare()
        val adapter = welfare.adapter
        // The stub server's data yields six boxes.
        server.waitFor { adapter.data.size == 6 }
        val claim = adapter.callback!!
        val events = mutableListOf<Pair<Boolean, Int>>()
        adapter.callback = { byCountDown, item -> events += byCountDown to item.index; claim(byCountDown, item) }

        // Six seconds of looper time let the first box's countdown end. It claims item 0, which
        // moves to status 2 and makes item 1 active.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        assertEquals(listOf(true to 0), events)
        assertEquals(2, adapter.data[0].status)
        assertEquals(1, adapter.activeIndex)

        val list = welfare.requireView().findViewById<RecyclerView>(R.id.w_welfare_rewards)
        // Clicking item 1 claims it by hand and opens the coin_double_reward dialog.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(false to 1, events.last())
        ShadowLooper.idleMainLooper()
        assertNotNull(welfare.childFragmentManager.findFragmentByTag("coin_double_reward"))

        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        // The click must stop item 1's countdown; the next countdown claims item 2 instead.
        assertFalse(events.contains(true to 1))
        assertEquals(true to 2, events.last())
    }

    @Test
    fun signedOutShowsNoBoxesAndAFailedClaimSaysSo() {
        // Signed out, no boxes load; the sleep lets the request thread answer before the looper is
        // drained again.
        server.data.logout(false)
        val signedOut = welfare().adapter
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        assertEquals(0, signedOut.data.size)
        home.close()

        server.data.loggedIn = true
        val adapter = welfare().adapter
        server.waitFor { adapter.data.size == 6 }
        // With the server stopped, the countdown's claim request fails and must toast 领取失败.
        server.server.stop(0)
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS) // the first box's countdown ends and claims it
        server.waitFor { ShadowToast.getTextOfLatestToast() == "领取失败" }
    }
}

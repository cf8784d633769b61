package com.calmeno.mob

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.intelligent.reader.R
import com.mitabex.basic.net.StubServerRule
import com.torbebex.reader.module.home.child.welfare.WelfareFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SimpleMobRoi12AdapterTest {

    @get:Rule
    val server = StubServerRule()

    @Test
    fun countdownOpensTheActiveItemAndAClickOnTheNextStopsItsCountdown() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val welfare = WelfareFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, welfare).commitNow()
        val adapter = welfare.adapter
        server.waitFor { adapter.data.size == 6 }
        val claim = adapter.callback!!
        val events = mutableListOf<Pair<Boolean, Int>>()
        adapter.callback = { byCountDown, item -> events += byCountDown to item.index; claim(byCountDown, item) }

        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        assertEquals(listOf(true to 0), events)
        assertEquals(2, adapter.data[0].status)
        assertEquals(1, adapter.activeIndex)

        val list = welfare.requireView().findViewById<RecyclerView>(R.id.w_welfare_rewards)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(false to 1, events.last())
        ShadowLooper.idleMainLooper()
        assertNotNull(welfare.childFragmentManager.findFragmentByTag("coin_double_reward"))

        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        assertFalse(events.contains(true to 1))
        assertEquals(true to 2, events.last())
    }
}

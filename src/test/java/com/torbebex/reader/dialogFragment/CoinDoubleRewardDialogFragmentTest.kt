/*
 * Robolectric tests for the coin double-reward dialog, first shown alone over a bare activity and
 * then opened from the home screen's welfare tab. untilAnimated drives the main looper until the
 * double-reward view turns visible, which the tests treat as the end of the Lottie animation. The
 * Lottie text layers are then read by reflection to check both scores. The second test claims one
 * welfare box directly and another through the configured reward ad. It steps through the ad's
 * click assist and its improve trial by stopping and restarting the home activity, then checks
 * that the server's coin total grew by exactly the sum of the opened boxes.
 */
package com.torbebex.reader.dialogFragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.model.DocumentData
import com.airbnb.lottie.model.animatable.AnimatableValue
import com.airbnb.lottie.model.layer.Layer
import com.intelligent.reader.R
import com.mitabex.basic.model.DoubleRewardBean
import com.mitabex.basic.net.StubServerRule
import com.mitabex.basic.util.NClick
import com.mitabex.server.MobReports
import com.youth.mob.basic.helper.lifecycle.MobMediaLifecycleCallbacks
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.reader.module.home.HomeActivity
import com.torbebex.reader.module.home.child.welfare.WelfareFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CoinDoubleRewardDialogFragmentTest {

    @get:Rule
    val server = StubServerRule()

    /** Shows the dialog and waits until its animation (loaded off the main thread) has ended. */
    private fun showUntilAnimated(bean: DoubleRewardBean): CoinDoubleRewardDialogFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The bean is set before show, so the dialog has both scores when its view is created.
        val fragment = CoinDoubleRewardDialogFragment().apply { setRewardBean(bean) }
        fragment.show(activity.supportFragmentManager, "coin")
        activity.supportFragmentManager.executePendingTransactions()
        return untilAnimated(fragment)
    }

    /**
     * Up to 300 rounds, each with a 10 ms real sleep so the composition can load off the main
     * thread and then 100 ms of looper time. That allows about 3 s of wall time and 30 s of looper
     * time before the test fails.
     */
    private fun untilAnimated(fragment: CoinDoubleRewardDialogFragment): CoinDoubleRewardDialogFragment {
        val lottie = fragment.requireView().findViewById<LottieAnimationView>(R.id.lottie_reward)
        repeat(300) {
            if (fragment.requireView().findViewById<View>(R.id.view_double_reward).visibility == View.VISIBLE) return fragment
            // Robolectric reports the dialog window as GONE, which holds lottie's drawable (and its play) back.
            if (lottie.composition != null) lottie.drawable.setVisible(true, false)
            Thread.sleep(10)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        // fail throws, so the return below only satisfies the declared return type.
        fail("the animation did not end")
        return fragment
    }

    /**
     * Reads Layer's private text field by reflection and returns the text of its first keyframe.
     * Every layer it is given must therefore be a text layer with at least one keyframe, as the
     * two-layer score check requires.
     */
    private fun layerText(layer: Layer): String {
        val frame = Layer::class.java.getDeclaredField("text").apply { isAccessible = true }.get(layer)
        @Suppress("UNCHECKED_CAST")
        return (frame as AnimatableValue<DocumentData, *>).keyframes[0].startValue!!.text
    }

    @Test
    fun animationCarriesBothScoresThenTheButtonsFollowTheType() {
        // The first two arguments show up as the two text layers, +30 and +60. With type 1 the
        // direct-claim button is shown and labelled with the first score, while type 2 hides it.
        val fragment = showUntilAnimated(DoubleRewardBean(30, 60, 1))
        val lottie = fragment.requireView().findViewById<LottieAnimationView>(R.id.lottie_reward)
        assertEquals(listOf("+30", "+60"), lottie.composition!!.layers.map { layerText(it) })
        val claim = fragment.requireView().findViewById<TextView>(R.id.tv_direct_claim)
        assertEquals(View.VISIBLE, claim.visibility)
        assertEquals("直接领取30金币", claim.text.toString())

        // A direct claim reports "Reward" with a null extra.
        var reported: Pair<String, Any?>? = null
        fragment.listener = { type, extra -> reported = type to extra }
        claim.performClick()
        assertEquals("Reward" to null, reported)

        val onlyDouble = showUntilAnimated(DoubleRewardBean(30, 60, 2))
        assertEquals(View.GONE, onlyDouble.requireView().findViewById<View>(R.id.tv_direct_claim).visibility)
    }

    @Test
    fun welfareBoxesCreditTheirClaimDirectOrDoubledThroughTheConfiguredRewardAd() {
        // Other tests leave activities started: begin with none, so stopping the home screen leaves the app.
        MobMediaLifecycleCallbacks::class.java.getDeclaredField("startedActivityCount").apply { isAccessible = true }.setInt(null, 0)
        // navPosition 2 opens the welfare tab, which is the fragment at index 2 of fragmentList.
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java).putExtra("navPosition", 2)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        val welfare = home.get().fragmentList[2] as WelfareFragment
        // The rows are clicked by adapter position, so the test waits until all six welfare
        // entries have loaded.
        server.waitFor { welfare.adapter.data.size == 6 }
        // The balance before any box is opened, used as the base of the final sum.
        val coins = server.data.coins
        // Clicks a welfare row and idles the looper so the dialog's fragment transaction runs. It
        // then finds the dialog by its tag in the welfare fragment's child fragment manager and
        // waits for its animation.
        fun open(position: Int): View {
            // The debounce window is static: another test's click may lie ahead of this test's clock.
            NClick::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
            welfare.requireView().findViewById<RecyclerView>(R.id.w_welfare_rewards)
                .findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            ShadowLooper.idleMainLooper()
            return untilAnimated(welfare.childFragmentManager.findFragmentByTag("coin_double_reward") as CoinDoubleRewardDialogFragment).requireView()
        }
        // Box 1 is claimed directly and the server records 20 for it. Box 2 goes through the
        // double view and the ad, and is recorded as 60.
        open(1).findViewById<View>(R.id.tv_direct_claim).performClick()
        server.waitFor { server.data.openedBoxes[1] == 20 }

        open(2).findViewById<View>(R.id.view_double_reward).performClick()
        // The reward flow has started once the on-screen native ad belongs to the configured
        // reward video slot.
        server.waitFor { NativeUnifiedADData.onScreen?.slotId == ModuleMediaConfigHelper.getRewardVideoPositionId() }
        // The slot's served config has a CTR assist, paid by the server once, and an improve trial of 10 s.
        val assistEvents = { MobReports.reports.count { it["evt_type"] == "3" } }
        val paid = assistEvents()
        // Two clicks must add exactly one assist report, and the check after the trial confirms
        // that no second one arrives late.
        repeat(2) { NativeUnifiedADData.onScreen!!.click() }
        server.waitFor { assistEvents() == paid + 1 }
        val improved = { MobReports.reports.count { it["event"] == "ImproveSuccess" } }
        val before = improved()
        // With the started-activity count reset, stopping home sends the app to the background for
        // 10 s, the trial length, and the restart must then produce one ImproveSuccess report.
        home.pause().stop()
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        home.restart().resume()
        server.waitFor { improved() == before + 1 }
        assertEquals(paid + 1, assistEvents())
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS) // the video plays through
        server.waitFor { server.data.openedBoxes[2] == 60 }
        // The final balance equals the starting coins plus both recorded boxes, so no box was
        // credited twice or missed.
        assertEquals(coins + server.data.openedBoxes.values.sum(), server.data.coins)
    }
}

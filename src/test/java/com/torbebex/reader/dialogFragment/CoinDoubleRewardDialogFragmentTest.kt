package com.torbebex.reader.dialogFragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.model.DocumentData
import com.airbnb.lottie.model.animatable.AnimatableValue
import com.airbnb.lottie.model.layer.Layer
import com.intelligent.reader.R
import com.mitabex.basic.model.DoubleRewardBean
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CoinDoubleRewardDialogFragmentTest {

    /** Shows the dialog and waits until its animation (loaded off the main thread) has ended. */
    private fun showUntilAnimated(bean: DoubleRewardBean): CoinDoubleRewardDialogFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = CoinDoubleRewardDialogFragment().apply { setRewardBean(bean) }
        fragment.show(activity.supportFragmentManager, "coin")
        activity.supportFragmentManager.executePendingTransactions()
        val lottie = fragment.requireView().findViewById<LottieAnimationView>(R.id.lottie_reward)
        repeat(300) {
            if (fragment.requireView().findViewById<View>(R.id.view_double_reward).visibility == View.VISIBLE) return fragment
            // Robolectric reports the dialog window as GONE, which holds lottie's drawable (and its play) back.
            if (lottie.composition != null) lottie.drawable.setVisible(true, false)
            Thread.sleep(10)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        fail("the animation did not end")
        return fragment
    }

    private fun layerText(layer: Layer): String {
        val frame = Layer::class.java.getDeclaredField("text").apply { isAccessible = true }.get(layer)
        @Suppress("UNCHECKED_CAST")
        return (frame as AnimatableValue<DocumentData, *>).keyframes[0].startValue!!.text
    }

    @Test
    fun animationCarriesBothScoresThenTheButtonsFollowTheType() {
        val fragment = showUntilAnimated(DoubleRewardBean(30, 60, 1))
        val lottie = fragment.requireView().findViewById<LottieAnimationView>(R.id.lottie_reward)
        assertEquals(listOf("+30", "+60"), lottie.composition!!.layers.map { layerText(it) })
        val claim = fragment.requireView().findViewById<TextView>(R.id.tv_direct_claim)
        assertEquals(View.VISIBLE, claim.visibility)
        assertEquals("直接领取30金币", claim.text.toString())

        var reported: Pair<String, Any?>? = null
        fragment.listener = { type, extra -> reported = type to extra }
        claim.performClick()
        assertEquals("Reward" to null, reported)

        val onlyDouble = showUntilAnimated(DoubleRewardBean(30, 60, 2))
        assertEquals(View.GONE, onlyDouble.requireView().findViewById<View>(R.id.tv_direct_claim).visibility)
    }
}

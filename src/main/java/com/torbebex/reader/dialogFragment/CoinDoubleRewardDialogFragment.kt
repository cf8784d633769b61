/*
 * Shows a coin reward dialog that plays a Lottie animation loaded from a raw JSON resource, with
 * the reward's base and high scores written into it. The JSON is read and patched on a background
 * thread, then set and played on the main thread. The action views become visible only when the
 * animation ends. Tapping the double-reward view runs showRewardAd and reports "Reward" with the
 * ad's extra if the ad succeeds. The underlined direct-claim text reports "Reward" with a null
 * extra. setRewardBean must be called before the view is created, because the text and the
 * animation read the bean there.
 */
package com.torbebex.reader.dialogFragment

import android.animation.Animator
import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbebex.basic.extensions.runOnBackground
import com.torbebex.basic.extensions.runOnMain
import com.torbebex.reader.base.BaseDialogFragment
import com.mitabex.basic.model.DoubleRewardBean
import com.intelligent.reader.R
import com.intelligent.reader.databinding.DialogCoinDoubleRewardBinding
import net.ralterio.kit.mob.common.bean.YouthMediaExtra

class CoinDoubleRewardDialogFragment : BaseDialogFragment() {

    var listener: ((type: String, extra: YouthMediaExtra?) -> Unit)? = null

    private var rewardBean: DoubleRewardBean? = null

    /**
     * Set to true when the animation ends and reset to false each time the view is created.
     */
    @Volatile
    private var animationFinished = false

    fun setRewardBean(rewardBean: DoubleRewardBean) {
        this.rewardBean = rewardBean
    }

    private var binding: DialogCoinDoubleRewardBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CoinRewardDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogCoinDoubleRewardBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onResume() {
        setupWindow()
        super.onResume()
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        animationFinished = false
        // Loading runs off the main thread because it reads the whole raw file and rewrites it.
        runOnBackground {
            loadAnimationJson()
        }
        binding?.viewDoubleReward?.setOnClickListener {
           onRewardClick(it)
        }
        binding?.tvDirectClaim?.paint?.flags =
            Paint.UNDERLINE_TEXT_FLAG // 下划线
        binding?.tvDirectClaim?.paint?.isAntiAlias = true  //抗锯齿
        // With a baseScore of 50 this reads 直接领取50金币.
        binding?.tvDirectClaim?.text = "直接领取" + rewardBean?.baseScore.toString() + "金币"
        binding?.tvDirectClaim?.setOnClickListener { onDirectClaimClick(it) }
    }

    private fun loadAnimationJson() {
        // Reads the whole resource as text; if the fragment has no context, result is null and
        // each later step carries the null through.
        val  result: String? = context?.resources?.openRawResource(R.raw.coin_double_reward)?.bufferedReader().use {
            it?.readText()
        }
        // The animation JSON holds placeholder numbers that are replaced by the reward scores
        val withBaseScore = result?.replace("12345678901",rewardBean?.baseScore.toString())
        // Each placeholder is replaced everywhere it occurs: the first by the base score and the
        // second by the high score.
        val finalResult = withBaseScore?.replace("12345678902",rewardBean?.highScore.toString())
        // The binding views are touched only here on the main thread, never on the background
        // thread that built the JSON.
        runOnMain {
            binding?.lottieReward?.setAnimationFromJson(finalResult, null)
            playAnimation()
        }
    }

    private fun playAnimation() {
        binding?.lottieReward?.addAnimatorListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                animationFinished = true
                // Type 2 shows only the double-reward view; any other type, or no bean, also shows
                // the direct-claim link.
                if( rewardBean!=null && rewardBean!!.type==2){
                    binding?.viewDoubleReward?.visibility = View.VISIBLE
                    binding?.tvDirectClaim?.visibility = View.GONE
                }else{
                    binding?.viewDoubleReward?.visibility = View.VISIBLE
                    binding?.tvDirectClaim?.visibility = View.VISIBLE
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        // The listener is added before play starts, so the end event reaches it and reveals the
        // action views.
        binding?.lottieReward?.playAnimation()
    }
    private fun onRewardClick(view: View) {
        // Only a successful ad result reaches the listener; a failed one produces no callback.
        showRewardAd(requireActivity(), true, "") { success, extra ->
            if (success) {
                listener?.invoke("Reward", extra)
            }
        }
    }
    private fun onDirectClaimClick(view: View) {
        // Reports the same "Reward" type as the ad path; the two paths differ only in the null
        // extra.
        listener?.invoke("Reward", null)
    }

}

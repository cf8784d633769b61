package net.ralterio.kit.mob.ui.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Floating browse timer of the Douyin shop page: counts the browse time down, then offers the reward on a tap. */
class DouYinShopFloatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    var requestRewardCallback: (() -> Unit)? = null
    var refreshCallback: (() -> Unit)? = null

    private var rewardTimeDuration = 60_000L
    private var waitToGetReward = false
    private var timer: CountDownTimer? = null

    init {
        setOnClickListener { if (waitToGetReward) requestRewardCallback?.invoke() }
    }

    fun setRewardTimeDuration(duration: Long) {
        rewardTimeDuration = duration
    }

    /** Starts the countdown unless one is running; at its end the reward is offered and the page refreshed. */
    fun startTiming() {
        if (timer != null) return
        timer = object : CountDownTimer(rewardTimeDuration, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                text = "浏览${(millisUntilFinished + 999) / 1000}s领金币"
            }

            override fun onFinish() {
                finishTiming()
                refreshCallback?.invoke()
            }
        }.start()
    }

    fun finishTiming() {
        timer?.cancel()
        timer = null
        setWaitToGetReward(true)
    }

    fun setWaitToGetReward(wait: Boolean) {
        waitToGetReward = wait
        if (wait) text = "点击领取奖励"
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        timer = null
        super.onDetachedFromWindow()
    }
}

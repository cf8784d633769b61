/*
 * Binds a list of reward items: status 1 shows an unopened card, and any other status shows the
 * opened card with its score. The item whose index equals activeIndex plays its animation. When
 * that item's isShowCountDown flag is set, it also runs a CountDownTimer that fills the progress
 * bar and reports completion through callback. Clicks on unopened items report through the same
 * callback. The timer is held by the adapter rather than per row, and each start cancels the
 * previous one.
 */
package com.calmeno.mob

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import com.calmeno.novel.widget.CustomClockPacketProgressBar
import com.mitabex.basic.ext.isNotNull
import com.mitabex.basic.model.SimpleMobRoi12Item
import com.mitabex.basic.util.CtHelper
import com.mitabex.basic.util.NClick
import com.intelligent.reader.R
import com.intelligent.reader.databinding.ItemSimpleMobRoi12Binding
import com.intelligent.reader.util.RunUtils
import net.ralterio.kit.view.adapter.QuickAdapter
import net.ralterio.kit.view.adapter.QuickViewHolder

class SimpleMobRoi12Adapter(context: Context?) : QuickAdapter<SimpleMobRoi12Item>(context, ArrayList<SimpleMobRoi12Item>()) {

    // Invoked with true when the countdown finishes, with false when the item is clicked
    var callback: ((byCountDown: Boolean, item: SimpleMobRoi12Item) -> Unit)? = null
    var countDownTimer: CountDownTimer? = null
    /**
     * Set from outside; resetAll cancels it and clears the reference.
     */
    var animatorSet: AnimatorSet? = null
    /**
     * Counts the ticks of the running timer; it drives the bar from 0 to 100 instead of the
     * remaining time.
     */
    private var tickCount = 0

    override fun onCreateQuickViewHolder(viewType: Int, group: ViewGroup?): QuickViewHolder {
        val binding = ItemSimpleMobRoi12Binding.inflate(getInflater(), group, false)
        return SimpleMobRoi12Holder(binding)
    }

    /**
     * resetAll removes this from RunUtils so it cannot fire after a reset.
     */
    var pendingRunnable: Runnable? = null
    /**
     * Compared with item.index, not with the adapter position.
     */
    var activeIndex = -1
    var countDownSeconds = 5
    var activePosition = -1
    /**
     * When false, clicks on unopened items are ignored entirely.
     */
    var clickEnabled = true

    @SuppressLint("SetTextI18n")
    override fun newConvert(holder: QuickViewHolder, item: SimpleMobRoi12Item, position: Int) {
        val roiHolder = holder as SimpleMobRoi12Holder
        roiHolder.binding.root.setOnClickListener {
            // Drops clicks that NClick rejects before any state changes.
            if (!NClick.isValidClick()) {
                return@setOnClickListener
            }
            if (item.status == 1 && clickEnabled) {
                // Clicking the item that is counting down stops it and marks the bar full;
                // clearing the flag keeps a later rebind from restarting the timer.
                if (activeIndex == item.index) {
                    resetAll()
                    item.isShowCountDown = false
                    roiHolder.binding.progress.setProgress(100)
                }
                callback?.invoke(false, item)
            }
        }


        roiHolder.binding.subTitleText.text = item.tip.toString()
        roiHolder.binding.subTitleText.visibility = if (item.tip.isNotNull()) View.VISIBLE else View.GONE;
        if (item.status == 1) {
            roiHolder.binding.stayOpenLayout.visibility = View.VISIBLE
            roiHolder.binding.openedLayout.visibility = View.GONE
            // Other score_type values set no image, so a recycled view keeps whatever image it
            // showed last.
            when (item.score_type) {
                1 -> roiHolder.binding.stayOpenImage.setImageResource(R.drawable.roi12_stay_open_type1)
                2 -> roiHolder.binding.stayOpenImage.setImageResource(R.drawable.roi12_stay_open_type2)
                3 -> roiHolder.binding.stayOpenImage.setImageResource(R.drawable.roi12_stay_open_type3)
            }
            roiHolder.binding.waitReceiveText.visibility = View.VISIBLE
            roiHolder.binding.countDownTimeLayout.visibility = View.GONE
            if (item.score_type == 2) {
                roiHolder.binding.stayOpenImage.visibility = View.GONE
                roiHolder.binding.stayOpenLottieView.visibility = View.VISIBLE
            } else {
                roiHolder.binding.stayOpenImage.visibility = View.VISIBLE
                roiHolder.binding.stayOpenLottieView.visibility = View.GONE
            }
        } else {
            roiHolder.binding.stayOpenLayout.visibility = View.GONE
            roiHolder.binding.openedLayout.visibility = View.VISIBLE
            roiHolder.binding.openedImage.setImageResource(if (item.score_type == 1) R.drawable.roi12_opened_type1 else R.drawable.roi12_opened_default)
            roiHolder.binding.rewardIconImage.setImageResource(if (item.score_type == 3) R.drawable.roi12_reward_icon_type3 else R.drawable.roi12_reward_icon_default)
            roiHolder.binding.openedStatusText.text = "已领取"
            roiHolder.binding.rewardUnitText.visibility = if (item.score_type == 3) View.VISIBLE else View.GONE
            roiHolder.binding.rewardText.text = item.score.toString()
        }

        // Runs after the status branch, so it can override the hint and countdown visibility set
        // above.
        if (activeIndex == item.index) {
            activePosition = position
            roiHolder.binding.stayOpenLottieView.playAnimation()

            if (item.isShowCountDown) {
                roiHolder.binding.waitReceiveText.visibility = View.GONE
                roiHolder.binding.countDownTimeLayout.visibility = View.VISIBLE

                // A rebind of the active item would otherwise leave an older timer still driving
                // the bar; the tick count starts again with the new timer.
                countDownTimer?.cancel()
                tickCount = 0
                // With the default 5 seconds this is 5000 ms, ticking every 50 ms, so about 100
                // ticks fill the bar by one each.
                val totalTime = countDownSeconds * 1000L
                updateProgress(roiHolder.binding.progress, totalTime.toString())
                countDownTimer = object : CountDownTimer(totalTime, totalTime / 100) {
                    // Sets 100 however many ticks arrived, and clears the flag so a rebind shows
                    // the waiting hint instead of restarting.
                    override fun onFinish() {
                        tickCount = 0
                        item.isShowCountDown = false
                        roiHolder.binding.progress.setProgress(100)
                        callback?.invoke(true, item)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        tickCount++
                        if (tickCount <= 100)
                            roiHolder.binding.progress.setProgress(tickCount)
                    }

                }
                countDownTimer?.start()
            } else {
                roiHolder.binding.waitReceiveText.visibility = View.VISIBLE
                roiHolder.binding.countDownTimeLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Stops only the timer; the pending runnable and the animator keep going, unlike with
     * resetAll.
     */
    fun cancelCountDown() {
        countDownTimer?.cancel()
    }

    /**
     * Leaves isShowCountDown and the bar untouched; callers reset the row themselves, as the click
     * handler does.
     */
    fun resetAll() {
        countDownTimer?.cancel()
        pendingRunnable?.let {
            RunUtils.removeCallbacks(it)
        }
        animatorSet?.cancel()
        animatorSet = null
    }

    /**
     * Rebinds every row, so an active item that still has isShowCountDown set starts its countdown
     * again from zero.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * Sets the bar to the parsed value times 20, and a zero or negative result becomes 1.
     */
    fun updateProgress(progressBar: CustomClockPacketProgressBar, value: String) {
        val parsedValue = CtHelper.parseInt(value)
        progressBar.setProgress((parsedValue * 20).coerceAtLeast(1))
    }

}

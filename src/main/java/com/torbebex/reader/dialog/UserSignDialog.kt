/*
 * Shows a full-screen daily sign-in dialog with seven day cells, a sign or withdraw button, an
 * optional calendar-reminder toggle and a reward banner that slides in. The caller builds a
 * UserSignDialog and calls showSignDialog, which binds a SignConfig and then shows the wrapped
 * CustomDialog. bindSignConfig can run again on its own to refresh the cells after a sign-in. The
 * sign, withdraw and reminder outcomes go back through signCallback and dismissCallback, and the
 * reminder state is kept in CommonParamsUtil.signRemindStatus.
 */
package com.torbebex.reader.dialog

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import com.torbebex.base.CustomDialog
import com.torbebex.basic.BasicAnimations
import com.torbebex.basic.BasicResource
import com.torbebex.basic.BasicVariable
import com.torbebex.basic.bean.response.actual.RemindConfig
import com.torbebex.basic.bean.response.actual.SignConfig
import com.torbebex.basic.bean.response.actual.SignDay
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.mitabex.basic.ext.fromHtml
import com.mitabex.basic.ext.onClick
import com.dingyue.base.utils.AndroidSound
import com.dingyue.base.utils.ToastUtil
import com.dingyue.base.widget.dialog.BaseDialog
import com.intelligent.reader.R
import com.intelligent.reader.databinding.DialogUserSignBinding

import net.ralterio.kit.utils.calendarutil.CommonCalendarManager

class UserSignDialog(context: Context) : BaseDialog(context) {
    /**
     * Receives false from the button shown before sign-in and true from the withdraw button, which
     * also dismisses the dialog afterwards.
     */
    var signCallback: ((withdraw: Boolean) -> Unit)? = null

    /**
     * Only showRemindDialog invokes this, after a reminder is added successfully. The
     * dismissCallback parameter of showSignDialog is a separate value and does not replace this
     * one.
     */
    var dismissCallback: (() -> Unit)? = null

    val binding by lazy {
        DialogUserSignBinding.inflate(LayoutInflater.from(context))
    }

    /**
     * Every view in binding is hosted by this dialog, whose window attributes are set to
     * MATCH_PARENT in both directions so the layout covers the whole screen.
     */
    private val customDialog by lazy {
        CustomDialog(context, binding.root).apply {
            val attributes = window?.attributes
            attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
            window?.attributes = attributes
        }
    }

    /**
     * The seven per-day view lists share one order, so each index refers to the same day in every
     * list. Building them inflates binding as soon as the dialog is constructed.
     */
    val dayLayouts = arrayListOf(
        binding.day1Layout,
        binding.day2Layout, binding.day3Layout, binding.day4Layout, binding.day5Layout, binding.day6Layout, binding.day7Layout
    )

    val dayActionTexts = arrayListOf(
        binding.day1Action, binding.day2Action,
        binding.day3Action, binding.day4Action, binding.day5Action, binding.day6Action, binding.day7Action
    )

    val dayTitles = arrayListOf(
        binding.day1Title, binding.day2Title,
        binding.day3Title, binding.day4Title, binding.day5Title, binding.day6Title, binding.day7Title
    )

    val dayRewardAmounts = arrayListOf(
        binding.day1Amount, binding.day2Amount,
        binding.day3Amount, binding.day4Amount, binding.day5Amount, binding.day6Amount, binding.day7Amount
    )

    val dayTexts = arrayListOf(
        binding.day1Text, binding.day2Text,
        binding.day3Text, binding.day4Text, binding.day5Text, binding.day6Text, binding.day7Text
    )

    val dayBadges = arrayListOf(binding.day1Badge, binding.day2Badge, binding.day3Badge, binding.day4Badge, binding.day5Badge, binding.day6Badge, binding.day7Badge)

    /**
     * A tap on the background closes the dialog only after today is signed. The close button
     * always closes it.
     */
    init {
        binding.container.setOnClickListener {
            if (signed) customDialog.dismiss()
        }
        binding.close.setOnClickListener {
            customDialog.dismiss()
        }
    }

    /**
     * Set again by each bindSignConfig call and read by the background tap listener.
     */
    private var signed = false
    private var todaySignDay: SignDay? = null

    /**
     * Back and outside taps are turned off, so the dialog can only close through its own buttons,
     * the signed-state background tap, or withdraw.
     */
    fun showSignDialog(signConfig: SignConfig, dismissCallback: (() -> Unit)? = null) {
        customDialog.setCancelable(false)
        customDialog.setCanceledOnTouchOutside(false)
        bindSignConfig(signConfig)
        customDialog.setOnDismissListener { dismissCallback?.invoke() }

        customDialog.show()

    }

    fun isDialogShowing(): Boolean {
        return customDialog.isShowing
    }

    @SuppressLint("SetTextI18n")
    fun bindSignConfig(signConfig: SignConfig) {
        // signed is true only when signConfig.signed equals 2. It decides the button text and
        // action, the guide animation, and whether a background tap dismisses the dialog.
        signed = signConfig.signed == 2

        binding.maxReward.text = signConfig.maxRewardAmount
        // Reads signDays by index for all seven cells, so signDays must hold at least seven
        // entries or this throws IndexOutOfBoundsException.
        for (index in 0 until dayLayouts.size) {
            val signDay = signConfig.signDays[index]
            dayLayouts[index].alpha = 1f
            dayActionTexts[index].text = "第${index + 1}天"
            dayBadges[index].visibility = View.GONE
            dayRewardAmounts[index].text = signDay.rewardAmount

            if (signDay.today == 1) {
                this.todaySignDay = signDay

                // 今日已签到时，下一天标记为明日领取
                if (signDay.status == 2 && index + 1 < signConfig.signDays.size) {
                    signConfig.signDays[index + 1].today = 2
                }
            }

            // A status of 2 takes priority over the today marker, so a signed today cell is dimmed
            // to 0.3 alpha and shows its badge instead of the highlighted style.
            if (signDay.status == 2) {
                dayLayouts[index].alpha = 0.3f
                dayLayouts[index].setBackgroundResource(R.drawable.i2)
                dayBadges[index].visibility = View.VISIBLE
                dayTitles[index].setTextColor(context.resources.getColor(R.color.R))
                dayRewardAmounts[index].setTextColor(BasicResource.colorFF00C066)
                dayTexts[index].setTextColor(BasicResource.colorFF00C066)
            } else if (signDay.today == 1 || signDay.today == 2) {
                dayLayouts[index].setBackgroundResource(R.drawable.j2)
                if (signDay.today == 1) {
                    dayActionTexts[index].text = "今日领取"
                } else if (signDay.today == 2) {
                    dayActionTexts[index].text = "明日领取"
                }
                dayTitles[index].setTextColor(context.resources.getColor(R.color.T))
                dayRewardAmounts[index].setTextColor(BasicResource.colorFFFF5539)
                dayTexts[index].setTextColor(BasicResource.colorFFFF5539)
            } else {
                dayLayouts[index].setBackgroundResource(R.drawable.i2)
                dayTitles[index].setTextColor(context.resources.getColor(R.color.R))
                dayRewardAmounts[index].setTextColor(BasicResource.colorFF00C066)
                dayTexts[index].setTextColor(BasicResource.colorFF00C066)
            }
        }

        if (signed) {
            // pendingWithdraw is cleared as it is read, so the withdraw button appears for only
            // one bind of a signed config.
            if (BasicVariable.pendingWithdraw) {
                BasicVariable.pendingWithdraw = false
                binding.signButton.text = "去提现"
                binding.signButton.setOnClickListener {
                    withdraw()
                }
            } else {
                binding.signButton.text = "明天继续领钱"
                binding.signButton.setOnClickListener {
                    customDialog.dismiss()
                }
            }
        } else {
            binding.signButton.text = "立即领今日打款"
            binding.signButton.setOnClickListener {
                signCallback?.invoke(false)
            }
        }

        if (signed) {
            // After a one-second delay the guide view is shown and shaken. The completion block
            // hides it again and clears its animation.
            binding.container.postDelayed({
                binding.guide.visibility = View.VISIBLE

                BasicAnimations.shake(binding.guide, 12f, 1_000L, 10) {
                    binding.guide.visibility = View.GONE
                    binding.guide.animation = null
                }
            }, 1000)
        }

        // With no reminder config, the toggle is made INVISIBLE rather than GONE, so it keeps its
        // space in the layout. The early return also skips attaching click handlers.
        if (signConfig.remindConfig == null || signConfig.remindConfig?.param == null) {
            binding.tips.visibility = View.INVISIBLE
            binding.remind.visibility = View.INVISIBLE
            return
        }

        if (CommonParamsUtil.signRemindStatus.get() == 1) {
            binding.tips.text = "关闭签到提醒"
            binding.remind.setImageResource(R.drawable.Gb)
        } else {
            binding.tips.text = "打开签到提醒"
            binding.remind.setImageResource(R.drawable.Fb)
        }

        // Both handlers check again when clicked because they read remindConfig from the captured
        // signConfig, which may change after binding.
        binding.tips.onClick {
            val remindConfig = signConfig.remindConfig
            if (remindConfig == null || remindConfig.param.isNullOrEmpty()) return@onClick
            showRemindDialog(remindConfig)
        }
        binding.remind.onClick {
            val remindConfig = signConfig.remindConfig
            if (remindConfig == null || remindConfig.param.isNullOrEmpty()) return@onClick
            showRemindDialog(remindConfig)
        }

        binding.tips.visibility = View.VISIBLE
        binding.remind.visibility = View.VISIBLE

    }

    /**
     * 去提现：回调后关闭弹窗
     */
    private fun withdraw() {
        signCallback?.invoke(true)
        customDialog.dismiss()
    }


    /**
     * 播放提现到账动画
     */
    fun showRewardNotification(amount: String) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(800)
        }
        AndroidSound.instance.play(R.raw.b)
        val text = "<font color='#FF4D3F'>${amount}元</font>现金收款成功, 可提现至微信"
        binding.notificationText.text = text.fromHtml()
        // The banner is hidden first and positioned inside post, so the offset is applied only
        // after the view has been laid out.
        binding.notification.visibility = View.GONE
        binding.notification.post {
            // The offset is the status bar height plus 84dp, which places the banner fully above
            // the screen before it enters.
            val offset = BasicResource.getStatusBarHeight() + BasicResource.run { 84.dpToPx() }
            binding.notification.run {
                translationY = -offset.toFloat()
                visibility = View.VISIBLE
            }

            // The twelve keyframes are evenly spaced over 6000 ms, giving eleven segments of about
            // 545 ms. The banner slides down in the first segment, stays at 0 for nine, and slides
            // back up in the last.
            ObjectAnimator.ofFloat(
                binding.notification, View.TRANSLATION_Y,
                -offset.toFloat(), 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, -offset.toFloat()
            ).apply {
                repeatCount = 0
                duration = 6000L
                interpolator = LinearInterpolator()
                start()
                // Stored in the animators list inherited from BaseDialog.
                animators.add(this)
            }
        }
    }

    /**
     * Toggles on the stored signRemindStatus. A value of 1 deletes the calendar event and any
     * other value adds one. The stored status and the label change only when the calendar call
     * reports success, so after a failure the UI still shows the previous state.
     */
    fun showRemindDialog(remindConfig: RemindConfig) {
        if (CommonParamsUtil.signRemindStatus.get() == 1) {
            CommonCalendarManager.deleteCalendarEvent(
                context,
                remindConfig.param ?: ""
            ) { success: Boolean, hasPermission: Boolean ->
                if (success) {
                    ToastUtil.showToast("删除日历成功～")
                    CommonParamsUtil.signRemindStatus.set(0)
                    binding.tips.text = "打开签到提醒"
                    binding.remind.setImageResource(R.drawable.Fb)
                } else {
                    ToastUtil.showToast("删除日历失败～")
                }
            }
        } else {
            CommonCalendarManager.addCalendarEvent(
                context,
                remindConfig.param ?: ""
            ) { success: Boolean, hasPermission: Boolean ->
                if (success) {
                    ToastUtil.showToast("添加日历提醒成功～")
                    CommonParamsUtil.signRemindStatus.set(1)
                    binding.tips.text = "关闭签到提醒"
                    binding.remind.setImageResource(R.drawable.Gb)

                    // After a successful add, dismissCallback runs unless remindConfig.status is
                    // 2.
                    if (remindConfig.status != 2) {
                        dismissCallback?.invoke()
                    }

                } else {
                    ToastUtil.showToast("添加日历提醒失败～")
                }
            }
        }

    }

}

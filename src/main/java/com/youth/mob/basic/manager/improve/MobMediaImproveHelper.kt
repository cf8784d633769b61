package com.youth.mob.basic.manager.improve

import com.youth.mob.basic.manager.improve.bean.MobMediaImproveConfig
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveParams
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveReward
import com.youth.mob.basic.manager.report.MobMediaReportHelper

/**
 * One ad's improve offer: reports its show; once the user has clicked (setOnImproveSuccess), a return to the app
 * after trialTime seconds in the background, or the host's verified reward, completes it once.
 */
class MobMediaImproveHelper(
    private val config: MobMediaImproveConfig,
    private val params: MobMediaImproveParams,
    private val mediaType: String
) {

    private var onImproveSuccess: (() -> Unit)? = null

    fun setOnImproveSuccess(listener: () -> Unit) {
        onImproveSuccess = listener
    }

    fun handleMediaShow() {
        MobMediaReportHelper.reportEvent("ImproveShow", mediaType, params.actionType)
    }

    fun handleMediaReward(reward: MobMediaImproveReward?) {
        if (reward?.rewardVerify == true) complete()
    }

    internal fun onAppEnter(awayMillis: Long) {
        if (awayMillis >= config.trialTime * 1000L) complete()
    }

    private fun complete() {
        val listener = onImproveSuccess ?: return
        onImproveSuccess = null
        MobMediaReportHelper.reportEvent("ImproveSuccess", mediaType, params.actionType)
        listener()
    }

    fun destroy() {
        onImproveSuccess = null
    }
}

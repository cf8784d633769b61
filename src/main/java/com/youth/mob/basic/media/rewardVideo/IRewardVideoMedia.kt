/*
 * The reward video contract that GMPlatform.loadRewardVideo delivers. GMRewardVideoMedia sets it
 * up from the ad and the slot's backend config. The host then sets the callbacks, calls show, and
 * calls destroy when done.
 */
package com.youth.mob.basic.media.rewardVideo

import android.app.Activity
import com.youth.mob.basic.bean.MobSlotConfig
import com.youth.mob.basic.bean.params.MobMediaRequestParams
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveConfig
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveParams
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveReward

/**
 * A loaded reward video. Times come from SystemClock.elapsedRealtime(). onAwardVerify and onReward come when the
 * video has played out, onComplete when the ad is closed.
 */
interface IRewardVideoMedia {
    val slotConfig: MobSlotConfig
    val requestParams: MobMediaRequestParams
    val uuid: String
    val ECPM: Int
    /**
     * GMRewardVideoMedia sets this to true when the ad reports the complete event.
     */
    var isClosable: Boolean
    var loadTime: Long
    var showTime: Long
    var isStarted: Boolean
    var isShown: Boolean
    val isTrialTimeOver: Boolean
    var improveConfig: MobMediaImproveConfig?
    var improveParams: MobMediaImproveParams?
    var onReward: (() -> Unit)?
    var onClick: (() -> Unit)?
    var onComplete: (() -> Unit)?
    var onAwardVerify: ((Boolean) -> Unit)?
    var onMediaStatus: ((HashMap<String, Any>) -> Unit)?

    fun show(activity: Activity)
    /**
     * GMPlatform calls this with null when the backend sent no improve config.
     */
    fun applyImproveConfig(mediaImproveConfig: MobMediaImproveConfig?)
    fun applyImproveReward(mediaImproveReward: MobMediaImproveReward?)
    fun applyExtraParams(extraParams: HashMap<String, Any>)
    fun release()
    fun destroy()
}

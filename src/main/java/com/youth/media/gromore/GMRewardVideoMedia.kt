/*
 * Wraps a loaded GM ad as a reward video. Construction marks it ready. show makes it
 * GMCommonHelper's current reward video and maps the ad's show, click, complete and close events
 * onto the proxy's actions. destroy unhooks both. The assist and improve show actions run only
 * when markShown() returns true.
 */
package com.youth.media.gromore

import android.app.Activity
import android.os.SystemClock
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.youth.media.gromore.helper.GMCommonHelper
import com.youth.mob.basic.bean.MobSlotConfig
import com.youth.mob.basic.bean.params.MobMediaRequestParams
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveParams
import com.youth.mob.basic.media.rewardVideo.RewardVideoMediaProxy

/**
 * The reward video of a GM slot, playing [ad]. While shown it is GMCommonHelper's current reward video, which a
 * GroMore custom ADN hands its parse result and media status to.
 */
class GMRewardVideoMedia(
    slotConfig: MobSlotConfig,
    override val requestParams: MobMediaRequestParams,
    private val ad: NativeUnifiedADData
) : RewardVideoMediaProxy(slotConfig) {

    init {
        loadTime = SystemClock.elapsedRealtime()
        assistMediaParams["link_action_type"] = ad.linkActionType
        updateMediaReady(true)
    }

    /**
     * A plain setImproveParams would clash on the JVM with the improveParams property setter,
     * since nullability does not change the signature; Java callers use putImproveParams.
     */
    @JvmName("putImproveParams")
    fun setImproveParams(params: MobMediaImproveParams) {
        improveParams = params
    }

    override fun show(activity: Activity) {
        GMCommonHelper.setRewardVideoMedia(this)
        updateMediaReady(false)
        // Set before ad.show() so that events raised by the show reach this handler.
        ad.onEvent = { event ->
            when (event) {
                NativeUnifiedADData.EVENT_SHOW -> {
                    // Without a custom ADN's parse result, the ad's own action type.
                    if (improveParams == null) improveParams = MobMediaImproveParams(ad.linkActionType)
                    showTime = SystemClock.elapsedRealtime()
                    markStarted()
                    if (markShown()) {
                        assistShow = true
                        onAssistAction("show")
                        dispatchImproveAction("show")
                    }
                }
                NativeUnifiedADData.EVENT_CLICK -> performClick()
                NativeUnifiedADData.EVENT_COMPLETE -> {
                    isClosable = true
                    notifyAward(true)
                    triggerReward()
                }
                NativeUnifiedADData.EVENT_CLOSE -> onPlayComplete()
            }
        }
        ad.show()
    }

    override fun destroy() {
        super.destroy()
        // Drops the handler so late ad events don't reach a destroyed media.
        ad.onEvent = null
        // Clears the helper only while it still points at this media, so a reward video shown
        // later keeps its place.
        if (GMCommonHelper.getRewardVideoMedia() === this) GMCommonHelper.setRewardVideoMedia(null)
    }
}

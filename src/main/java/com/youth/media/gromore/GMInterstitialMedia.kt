/*
 * Adapts a NativeUnifiedADData to the InterstitialMediaProxy events. show installs an event
 * callback on the ad and then shows it, turning show, click and close events into performShow,
 * performClick and performClose. tryMarkImpressed guards the show branch, so the show bookkeeping
 * runs only when it returns true. destroy clears the callback after the parent's cleanup.
 */
package com.youth.media.gromore

import android.app.Activity
import android.os.SystemClock
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.youth.mob.basic.bean.MobSlotConfig
import com.youth.mob.basic.bean.params.MobMediaRequestParams
import com.youth.mob.basic.media.interstitial.InterstitialMediaProxy

/** The interstitial of a GM slot, showing [ad]; an active assist asks for its click config on the show. */
class GMInterstitialMedia(
    slotConfig: MobSlotConfig,
    override val mediaRequestParams: MobMediaRequestParams,
    private val ad: NativeUnifiedADData
) : InterstitialMediaProxy(slotConfig) {

    init {
        // elapsedRealtime keeps counting during sleep and ignores wall-clock changes, so the
        // load-to-show gap stays accurate.
        loadTimestamp = SystemClock.elapsedRealtime()
        assistMediaParams["link_action_type"] = ad.linkActionType
    }

    override fun show(activity: Activity) {
        ad.onEvent = { event ->
            when (event) {
                NativeUnifiedADData.EVENT_SHOW -> if (tryMarkImpressed()) {
                    showTimestamp = SystemClock.elapsedRealtime()
                    performShow()
                    if (isAssistActive) requestMediaClickConfig()
                }
                NativeUnifiedADData.EVENT_CLICK -> {
                    // Unlike the show branch, the click is forwarded on every click event,
                    // whatever tryMarkClicked returns.
                    tryMarkClicked()
                    performClick()
                }
                NativeUnifiedADData.EVENT_CLOSE -> performClose()
            }
        }
        ad.show()
    }

    override fun destroy() {
        super.destroy()
        ad.onEvent = null
    }
}

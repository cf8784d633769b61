// Stands in for the GroMore (ByteDance ad mediation) SDK's base of a custom ADN's reward-video loader, which no
// registry serves. The host makes the ADN's class, sets biddingType, calls load / showAd / isReadyCondition /
// receiveBidResult / onDestroy, and follows the call* reports: each is recorded in calls (name to argument) and
// passed to callListener.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.MediationConstant
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem

abstract class MediationCustomRewardVideoLoader {

    /** 1: client bidding, the ADN reports its price with the load. */
    var biddingType = 0

    val calls = ArrayList<Pair<String, Any?>>()

    var callListener: ((String, Any?) -> Unit)? = null

    abstract fun load(context: Context?, adSlot: AdSlot?, serviceConfig: MediationCustomServiceConfig?)

    abstract fun showAd(activity: Activity)

    abstract fun isReadyCondition(): MediationConstant.AdIsReadyStatus

    open fun receiveBidResult(win: Boolean, winnerPrice: Double, loseReason: Int, extra: Map<String, Any>?) {}

    open fun onDestroy() {}

    fun callLoadSuccess() = record("callLoadSuccess", null)

    fun callLoadSuccess(price: Double) = record("callLoadSuccess", price)

    fun callLoadFail(code: Int, message: String) = record("callLoadFail", code to message)

    fun callAdVideoCache() = record("callAdVideoCache", null)

    fun callRewardVideoAdShow() = record("callRewardVideoAdShow", null)

    fun callRewardVideoAdClick() = record("callRewardVideoAdClick", null)

    fun callRewardVideoRewardVerify(item: MediationRewardItem) = record("callRewardVideoRewardVerify", item)

    fun callRewardVideoAdClosed() = record("callRewardVideoAdClosed", null)

    private fun record(name: String, argument: Any?) {
        calls.add(name to argument)
        callListener?.invoke(name, argument)
    }
}

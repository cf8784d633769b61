// Stands in for the GroMore (ByteDance ad mediation) SDK's reward item, which no registry serves: what a custom ADN
// reports when the user has earned the reward.
package com.bytedance.sdk.openadsdk.mediation.custom

interface MediationRewardItem {
    fun rewardVerify(): Boolean
    fun getAmount(): Float
    fun getRewardName(): String
    fun getCustomData(): MutableMap<String, Any>
}

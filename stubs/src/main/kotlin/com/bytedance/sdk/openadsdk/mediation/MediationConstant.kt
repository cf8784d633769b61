// Stands in for the GroMore (ByteDance ad mediation) SDK's constants, which no registry serves: the answers a custom
// ADN gives to the host's ready check.
package com.bytedance.sdk.openadsdk.mediation

class MediationConstant {
    enum class AdIsReadyStatus { AD_IS_READY, AD_IS_NOT_READY }
}

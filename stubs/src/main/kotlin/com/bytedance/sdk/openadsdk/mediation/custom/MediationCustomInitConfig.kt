// Stands in for the GroMore (ByteDance ad mediation) SDK's init config of a custom ADN, which no registry serves:
// the ADN's app id from the GroMore console.
package com.bytedance.sdk.openadsdk.mediation.custom

class MediationCustomInitConfig(private val appId: String?) {
    fun getAppId(): String? = appId
}

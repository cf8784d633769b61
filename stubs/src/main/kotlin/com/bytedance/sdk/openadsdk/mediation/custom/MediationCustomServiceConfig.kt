// Stands in for the GroMore (ByteDance ad mediation) SDK's service config of a custom ADN load, which no registry
// serves: the ADN's own slot id for the GroMore slot.
package com.bytedance.sdk.openadsdk.mediation.custom

class MediationCustomServiceConfig(private val adnNetworkSlotId: String?) {
    fun getADNNetworkSlotId(): String? = adnNetworkSlotId
}

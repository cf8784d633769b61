// Stands in for the GroMore (ByteDance ad mediation) SDK's base of a custom ADN's initializer, which no registry
// serves. The host makes the ADN's class, calls initializeADN and reads what it reported from calls.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom

import android.content.Context
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig

abstract class MediationCustomInitLoader {

    /** The call* reports of the ADN, in order. */
    val calls = ArrayList<String>()

    abstract fun getNetworkSdkVersion(): String

    abstract fun initializeADN(context: Context?, config: MediationCustomInitConfig?, localExtra: Map<String, Any>?)

    fun callInitSuccess() {
        calls.add("callInitSuccess")
    }
}

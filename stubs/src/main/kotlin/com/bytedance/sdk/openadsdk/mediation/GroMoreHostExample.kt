// Example of the GroMore host's part for a custom ADN (the GroMore SDK that does it is not served): make the ADN's
// classes by the names set in the GroMore console, init the ADN, load a reward video for a slot, show it once its
// video is cached.
package com.bytedance.sdk.openadsdk.mediation

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig

object GroMoreHostExample {

    /** Returns the loader, whose calls show how far it got; null when the ADN did not init. */
    fun loadAndShow(
        activity: Activity, appId: String, slotId: String, initClass: String, rewardVideoClass: String
    ): MediationCustomRewardVideoLoader? {
        val initLoader = Class.forName(initClass).getDeclaredConstructor().newInstance() as MediationCustomInitLoader
        initLoader.initializeADN(activity.applicationContext, MediationCustomInitConfig(appId), null)
        if ("callInitSuccess" !in initLoader.calls) return null
        val loader = Class.forName(rewardVideoClass).getDeclaredConstructor().newInstance() as MediationCustomRewardVideoLoader
        loader.callListener = { name, _ -> if (name == "callAdVideoCache") loader.showAd(activity) }
        loader.load(activity, AdSlot(slotId), MediationCustomServiceConfig(slotId))
        return loader
    }
}

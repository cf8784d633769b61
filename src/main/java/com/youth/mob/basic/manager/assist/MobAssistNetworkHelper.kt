package com.youth.mob.basic.manager.assist

import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResult
import com.youth.mob.basic.bean.MobSlotMediaConfig
import com.youth.mob.basic.manager.assist.bean.MobAssistClick
import com.youth.mob.basic.manager.assist.bean.MobAssistConfig
import com.youth.mob.basic.manager.assist.bean.MobAssistOption

/** The assist calls to the backend; callbacks come on the main thread. */
object MobAssistNetworkHelper {

    /** The slot's config for an ad just loaded; null when the backend gives none. */
    fun requestSlotConfig(slotId: String, callback: (MobSlotMediaConfig?) -> Unit) {
        ApiService.getInstance().requestMobSlotConfig(slotId).handleResult({ callback(it.data) }, { callback(null) })
    }

    /** The app-wide assist option; null when the backend gives none. */
    fun requestAssistOption(callback: (MobAssistOption?) -> Unit) {
        ApiService.getInstance().requestMobAssistOption().handleResult({ callback(it.data) }, { callback(null) })
    }

    fun requestClickConfig(slotId: String, params: Map<String, Any>, callback: (MobAssistClick) -> Unit) {
        ApiService.getInstance().requestMobAssistClick(params + ("slot_id" to slotId))
            .handleResult({ result -> result.data?.let(callback) })
    }

    /** Asks the backend to pay the [assistType] (CTR/CVR) reward: (success, message of the failure). */
    fun requestAssistReward(assistType: String, assistConfig: MobAssistConfig, callback: (Boolean, String) -> Unit) {
        ApiService.getInstance().requestMobAssistReward(assistType, assistConfig.assistUniqueId, assistConfig.traceId)
            .handleResult({ callback(it.checkRequestSuccess(), it.msg.orEmpty()) }, { callback(false, it.message.orEmpty()) })
    }

    fun reportAssistReward(assistType: String, assistConfig: MobAssistConfig, callback: (Boolean, String) -> Unit) =
        requestAssistReward(assistType, assistConfig, callback)

    fun reportAssistEvent(params: Map<String, Any>) {
        ApiService.getInstance().reportMobAssistEvent(params).handleResult({})
    }
}

package com.torbebex.basic.helper

import com.google.gson.Gson
import com.mitabex.basic.model.ModuleMediaConfig
import com.mitabex.basic.model.ReaderInnerMediaRule
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResult
import com.torbebex.basic.utils.params.CommonParamsUtil

/** Reads the module media config saved as JSON in CommonParamsUtil; nothing saved gives the defaults. */
object ModuleMediaConfigHelper {

    /** Reading without ads after a reward: 30 minutes. */
    private const val AD_FREE_DURATION = 30 * 60 * 1000L

    private fun config(): ModuleMediaConfig {
        val json = CommonParamsUtil.moduleMediaConfig.get()
        return if (json.isEmpty()) ModuleMediaConfig() else Gson().fromJson(json, ModuleMediaConfig::class.java)
    }

    /** Asks the server for the config and saves it (the app does so at its start); [onSaved] follows the saving. */
    fun requestConfig(onSaved: () -> Unit = {}) {
        ApiService.getInstance().requestModuleMediaConfig().handleResult({ result ->
            result.data?.let { CommonParamsUtil.moduleMediaConfig.set(Gson().toJson(it)); onSaved() }
        })
    }

    fun getReaderInnerMediaRules(): List<ReaderInnerMediaRule> = config().readerInnerMediaRules

    fun getListFlowPositionId(): String = config().readerListFlowPositionId

    fun getRewardVideoPositionId(): String = config().readerMixedPositionId

    /** Milliseconds. */
    fun getAdFreeDuration(): Long = AD_FREE_DURATION

    /** The first chapter (sequence) locked until unlocked through an ad. */
    fun getUnlockStartSequence(): Int = config().readerUnlockStartSequence

    fun getUnlockChapterCount(): Int = config().readerUnlockSequenceInterval

    fun isRewardVerifyRequired(): Boolean = config().readerUnlockRewardVerify == 1

    /** Seconds of listening in the background. */
    val backstageDuration: Int get() = config().listenerBackstageDuration

    /** Seconds of free listening a day. */
    fun defaultListenerFreeDuration(): Int = config().listenerFreeDuration
}

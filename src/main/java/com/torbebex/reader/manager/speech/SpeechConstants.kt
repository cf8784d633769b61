package com.torbebex.reader.manager.speech

import com.torbebex.basic.utils.params.CommonParamsUtil

/** Voices and settings of the offline speech engine. */
object SpeechConstants {

    /** Voice type -> its resource pack in the speech directory. */
    val voiceFileMap: Map<String, String> = listOf(
        "BV102_24k_streaming", "BV107_24k_streaming", "BV115_24k_streaming",
        "BV113_24k_streaming", "BV100_24k_streaming", "BV119_24k_streaming"
    ).associateWith { "aispeech_tts_$it.zip" }

    val downloadedVoices = HashSet<String>()

    /** The chosen voice and speed, saved in CommonParamsUtil so they outlast a restart. */
    val voiceType: String get() = CommonParamsUtil.engineVoiceStreamName.get()

    var engineSpeedRatio: Double
        get() = CommonParamsUtil.engineVoiceSpeedRatio.get().toDouble()
        set(value) = CommonParamsUtil.engineVoiceSpeedRatio.set(value.toFloat())

    val isDumpEnabled = false

    /** The engine's resource config (JSON), set from the downloaded packs. */
    var resourcePath = ""
        private set

    fun changeVoiceType(voice: String) {
        CommonParamsUtil.engineVoiceStreamName.set(voice)
    }

    fun setResourceConfig(config: String) {
        resourcePath = config
    }
}

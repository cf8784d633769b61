package com.torbebex.reader.manager.speech

/** Voices and settings of the offline speech engine. */
object SpeechConstants {

    /** Voice type -> its resource pack in the speech directory. */
    val voiceFileMap: Map<String, String> = listOf(
        "BV102_24k_streaming", "BV107_24k_streaming", "BV115_24k_streaming",
        "BV113_24k_streaming", "BV100_24k_streaming", "BV119_24k_streaming"
    ).associateWith { "aispeech_tts_$it.zip" }

    val downloadedVoices = HashSet<String>()

    var voiceType = "BV102_24k_streaming"
        private set

    var engineSpeedRatio = 1.0

    val isDumpEnabled = false

    /** The engine's resource config (JSON), set from the downloaded packs. */
    var resourcePath = ""
        private set

    fun changeVoiceType(voice: String) {
        voiceType = voice
    }

    fun setResourceConfig(config: String) {
        resourcePath = config
    }
}

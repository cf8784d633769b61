// Stand-in for the ByteDance speech engine's factory (not served by any registry): makes stand-in engines.
package com.bytedance.speech.speechengine

import android.app.Application
import android.content.Context

object SpeechEngineGenerator {

    @JvmStatic
    fun getInstance(): SpeechEngine = SpeechEngine()

    /** The stand-in needs no native environment. */
    @JvmStatic
    fun PrepareEnvironment(context: Context, application: Application) {
    }
}

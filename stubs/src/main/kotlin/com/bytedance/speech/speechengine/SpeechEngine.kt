// Stand-in for the ByteDance speech engine (device TTS engine, not served by any registry). It keeps the options it is
// given and refuses to start: without the licence file named by license_directory/license_name it reports a licence
// error, and having no licence verifier it refuses a present file too. Stopping and closing succeed; other directives
// fail as the engine never starts.
package com.bytedance.speech.speechengine

import java.io.File

class SpeechEngine internal constructor() {

    fun interface Listener {
        fun onMessage(type: Int, data: ByteArray, len: Int)
    }

    private val options = HashMap<String, Any>()
    private var listener: Listener? = null

    fun createEngine() {
        options.clear()
    }

    fun getVersion(): String = "stand-in"

    fun setOptionString(key: String, value: String) {
        options[key] = value
    }

    fun setOptionInt(key: String, value: Int) {
        options[key] = value
    }

    fun setOptionBoolean(key: String, value: Boolean) {
        options[key] = value
    }

    fun setOptionDouble(key: String, value: Double) {
        options[key] = value
    }

    fun initEngine(): Int = 0

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /** 1000 start, 1001 stop, 2001 close; 1400 synthesize, 1500 pause, 1501 resume need a started engine. */
    fun sendDirective(directive: Int, data: String): Int = when (directive) {
        1000 -> {
            val licence = File(options["license_directory"]?.toString() ?: "", options["license_name"]?.toString() ?: "")
            val reason = if (licence.isFile) "licence not verifiable" else "licence file missing: $licence"
            val message = "{\"err_code\":$ERROR_LICENCE,\"err_msg\":\"$reason\"}".toByteArray(Charsets.US_ASCII)
            listener?.onMessage(1003, message, message.size)
            ERROR_LICENCE
        }
        1001, 2001 -> 0
        else -> ERROR_NOT_STARTED
    }

    fun destroyEngine() {
        listener = null
        options.clear()
    }

    private companion object {
        const val ERROR_LICENCE = -1100
        const val ERROR_NOT_STARTED = -1200
    }
}

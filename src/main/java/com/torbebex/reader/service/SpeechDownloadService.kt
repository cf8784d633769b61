/*
 * Downloads the speech resources named by the start extras into the speech directory on an IO
 * thread, one after another, and reports to a single observer on the main thread. A request may
 * ask for the language pack, the streaming pack and one voice pack by name, and each file is
 * written over any copy already there. The first missing or failed file ends the run with event 98
 * and leaves earlier files in place; otherwise event 97 follows the last progress event.
 */
package com.torbebex.reader.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.util.ReplaceConstants
import com.torbebex.basic.extensions.runOnIoThread
import com.torbebex.basic.extensions.runOnMainThread
import java.io.File
import java.io.IOException

/** A download event: 96 progress (data "progress" 0-100), 97 done, 98 failed. */
class SpeechDownloadEvent(val status: Int, val data: HashMap<String, Any>? = null)

/** Downloads the speech engine's language pack and streaming voice packs (BV102's, a chosen voice's) from the server into the speech directory. */
class SpeechDownloadService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val names = ArrayList<String>()
        if (intent?.getBooleanExtra("language", false) == true) names.add("aispeech_tts_zh-cn.zip")
        if (intent?.getBooleanExtra("streaming", false) == true) names.add("aispeech_tts_BV102_24k_streaming.zip")
        intent?.getStringExtra("voicePack")?.let { names.add(it) }
        runOnIoThread {
            try {
                val dir = File(ReplaceConstants.getInstance().speechDir).apply { mkdirs() }
                names.forEachIndexed { i, name ->
                    val bytes = ApiService.getInstance().requestSpeechResource(name).blockingFirst().data
                        ?: throw IOException("no resource $name")
                    File(dir, name).writeBytes(bytes)
                    // Progress counts files, not bytes: with three names it reports 33, 66 and
                    // 100. With no names the loop is skipped and 97 is posted at once.
                    post(SpeechDownloadEvent(96, hashMapOf("progress" to (i + 1) * 100 / names.size)))
                }
                post(SpeechDownloadEvent(97))
            } catch (e: Exception) {
                post(SpeechDownloadEvent(98))
            }
            // Stops only if no later start has come in, so an overlapping request keeps the
            // service alive.
            stopSelf(startId)
        }
        // A service killed during a download is not restarted.
        return START_NOT_STICKY
    }

    private fun post(event: SpeechDownloadEvent) {
        runOnMainThread { observer?.invoke(event) }
    }

    companion object {
        private var observer: ((SpeechDownloadEvent) -> Unit)? = null

        fun startService(context: Context, language: Boolean, streaming: Boolean, voicePack: String? = null) {
            context.startService(
                Intent(context, SpeechDownloadService::class.java).putExtra("language", language).putExtra("streaming", streaming)
                    .putExtra("voicePack", voicePack)
            )
        }

        fun isResourceExists(name: String): Boolean = File(ReplaceConstants.getInstance().speechDir, name).exists()

        /** The latest observer receives the events on the main thread. */
        fun observeDownloadEvent(observer: (SpeechDownloadEvent) -> Unit) {
            this.observer = observer
        }
    }
}

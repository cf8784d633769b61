// Stands in for the GDT (Tencent) ad network SDK, which no registry serves: the network the mob SDK loads its ads
// from. NativeUnifiedADData is the ad it delivers; here one test ad for any slot id, with a view for a container. Shown, the ad reports its show
// and, once its video has played, its completion and close; the user's click and an early close come through
// click() and close().
package com.qq.e.ads.nativ

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView

class NativeUnifiedADData(val slotId: String, val linkActionType: String = "DOWNLOAD") {

    /** The test ad's price (eCPM, cents). */
    val ecpm = 100

    /** Extra fields of the ad; the test ad has none. */
    val extraInfo: Map<String, Any> = emptyMap()

    /** Receives the EVENT_ names. */
    var onEvent: ((String) -> Unit)? = null

    private var closed = false

    /** The ad's view for the app's own container; a tap on it is the user's click. */
    fun view(context: Context): View = TextView(context).apply {
        text = "测试广告 $slotId"
        setOnClickListener { click() }
    }

    fun show() {
        onScreen = this
        onEvent?.invoke(EVENT_SHOW)
        handler.postDelayed({
            if (!closed) {
                onEvent?.invoke(EVENT_COMPLETE)
                close()
            }
        }, VIDEO_MILLIS)
    }

    fun click() {
        onEvent?.invoke(EVENT_CLICK)
    }

    fun close() {
        if (closed) return
        closed = true
        if (onScreen === this) onScreen = null
        onEvent?.invoke(EVENT_CLOSE)
    }

    companion object {
        const val EVENT_SHOW = "show"
        const val EVENT_CLICK = "click"
        const val EVENT_COMPLETE = "complete"
        const val EVENT_CLOSE = "close"
        const val VIDEO_MILLIS = 15_000L

        private val handler by lazy { Handler(Looper.getMainLooper()) }

        /** The ad on the screen, which the user may click or close. */
        var onScreen: NativeUnifiedADData? = null
            private set

        /** Loads an ad for [slotId]; the answer comes on the main thread. A blank slot id fails. */
        fun load(slotId: String, onLoaded: (NativeUnifiedADData) -> Unit, onError: (Int, String) -> Unit) {
            handler.post {
                if (slotId.isBlank()) onError(4001, "slot id is blank") else onLoaded(NativeUnifiedADData(slotId))
            }
        }
    }
}

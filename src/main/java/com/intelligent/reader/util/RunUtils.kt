/*
 * Holds one main-Looper Handler; removeCallbacks drops pending posts of a runnable made through
 * that same handler.
 */
package com.intelligent.reader.util

import android.os.Handler
import android.os.Looper

/** Main-thread runnables. */
object RunUtils {
    private val handler = Handler(Looper.getMainLooper())

    fun removeCallbacks(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }
}

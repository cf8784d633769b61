package com.youth.mob.basic.helper

import android.os.Handler
import android.os.Looper

private val delayHandler = Handler(Looper.getMainLooper())

/** Runs the block on the main thread after delayMillis. */
fun runDelayed(delayMillis: Long, block: () -> Unit) {
    delayHandler.postDelayed(block, delayMillis)
}

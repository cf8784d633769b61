package com.torbebex.basic.extensions

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

private val mainHandler = Handler(Looper.getMainLooper())

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool()

/** Runs at once when called on the main thread, else posts to it. */
fun runOnMainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

fun runOnMain(block: () -> Unit) = runOnMainThread(block)

fun runOnBackground(block: () -> Unit) {
    backgroundExecutor.execute(block)
}

fun runOnIoThread(block: () -> Unit) = runOnBackground(block)

/** Posts [runnable] to the main thread after [delayMillis]; the same instance can be removed. */
fun runDelayed(delayMillis: Long, runnable: Runnable) {
    mainHandler.postDelayed(runnable, delayMillis)
}

@JvmName("runDelayedAfter")
fun Long.runDelayed(runnable: Runnable) = runDelayed(this, runnable)

fun removeDelayed(runnable: Runnable) {
    mainHandler.removeCallbacks(runnable)
}

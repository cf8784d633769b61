/*
 * Main-thread and background runners for the SDK. Background work shares one cached thread pool,
 * which creates threads on demand and reuses idle ones.
 */
package com.youth.mob.basic.helper

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

private val backgroundExecutor: ExecutorService by lazy { Executors.newCachedThreadPool() }

/** Runs at once on the main thread, else posts there. */
fun runOnMainThread(block: () -> Unit) {
    // Running inline on the main thread keeps the order of calls made there; from other threads
    // the block runs later.
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

fun runOnMain(block: () -> Unit) = runOnMainThread(block)

fun runOnBackgroundThread(block: () -> Unit) {
    backgroundExecutor.execute(block)
}

fun runOnBackground(block: () -> Unit) = runOnBackgroundThread(block)

fun <T> submitAsync(block: () -> T): Future<T> = backgroundExecutor.submit(Callable { block() })

package com.mitabex.basic.net

import com.mitabex.basic.net.rx.SchedulerHelper
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

/** The backend's answer: code 0 is success, data is the payload. */
class BasicResult<T>(val code: Int = 0, val msg: String? = null, val data: T? = null) {

    fun checkRequestSuccess(): Boolean = code == 0

    fun checkResultAvailable(): Boolean = checkRequestSuccess() && data != null
}

/** Runs the request off the main thread; callback and error come back on the main thread. */
fun <T> Flowable<BasicResult<T>>.handleResult(
    callback: (BasicResult<T>) -> Unit,
    error: (Throwable) -> Unit = {}
): Disposable = compose(SchedulerHelper.flowableIoToMain()).subscribe({ callback(it) }, { error(it) })

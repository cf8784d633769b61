/*
 * Gives Flowables a shared transformer: the subscription runs on RxJava's I/O pool, and items and
 * errors arrive on Android's main thread.
 */
package com.mitabex.basic.net.rx

import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object SchedulerHelper {

    fun <T> flowableIoToMain(): FlowableTransformer<T, T> = FlowableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}

/*
 * Logs at debug or info level, tagging each line with the owner's simple class name.
 */
package com.mitabex.basic.ext

import android.util.Log

fun d(owner: Any, tag: String, msg: String) {
    Log.d(owner.javaClass.simpleName, "$tag: $msg")
}

fun logInfo(owner: Any, msg: String) {
    Log.i(owner.javaClass.simpleName, msg)
}

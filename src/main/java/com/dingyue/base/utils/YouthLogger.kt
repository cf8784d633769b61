/*
 * Writes messages to the Android log at debug level under the caller's tag.
 */
package com.dingyue.base.utils

import android.util.Log

object YouthLogger {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}

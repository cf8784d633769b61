/*
 * Wraps android.util.Log. The gated methods check MobMediaConstants.logEnabled on every call, so
 * switching the flag takes effect at once.
 */
package com.youth.mob.basic.helper.logger

import android.util.Log
import com.youth.mob.basic.constants.MobMediaConstants

/** debug/info/warn log only with MobMediaConstants.logEnabled; logInfo/logWarn always. */
object MobMediaLogger {

    fun debug(tag: String, message: String) {
        if (MobMediaConstants.logEnabled) Log.d(tag, message)
    }

    fun info(tag: String, message: String) {
        if (MobMediaConstants.logEnabled) Log.i(tag, message)
    }

    fun warn(tag: String, message: String) {
        if (MobMediaConstants.logEnabled) Log.w(tag, message)
    }

    fun logInfo(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun logWarn(tag: String, message: String) {
        Log.w(tag, message)
    }
}

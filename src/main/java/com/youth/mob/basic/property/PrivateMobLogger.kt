package com.youth.mob.basic.property

import android.util.Log
import com.youth.mob.basic.constants.MobMediaConstants

/** The SDK's internal log: only in test mode. */
object PrivateMobLogger {

    fun debug(tag: String, message: String) {
        if (MobMediaConstants.testMode) Log.d(tag, message)
    }
}

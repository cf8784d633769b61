/*
 * Sends error messages to the Android log under the given tag.
 */
package net.ralterio.kit.utils.logger

import android.util.Log

object AppLog {
    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}

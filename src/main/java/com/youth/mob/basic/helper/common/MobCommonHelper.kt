package com.youth.mob.basic.helper.common

import android.graphics.Color
import android.widget.TextView
import android.widget.Toast
import com.youth.mob.basic.constants.MobMediaConstants
import com.youth.mob.basic.helper.runOnMainThread

object MobCommonHelper {

    /**
     * Shows [message] in a toast of its own view, so its spans stay and [gravity] (when given) places it; text
     * toasts drop both on Android 11+.
     */
    @Suppress("DEPRECATION")
    fun showToast(message: CharSequence, gravity: Int? = null) = runOnMainThread {
        val context = MobMediaConstants.application
        val toast = Toast(context)
        toast.view = TextView(context).apply {
            text = message
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#CC000000"))
            setPadding(36, 24, 36, 24)
        }
        toast.duration = Toast.LENGTH_SHORT
        if (gravity != null) toast.setGravity(gravity, 0, 0)
        toast.show()
    }
}

package com.dingyue.base.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.torbebex.basic.BasicApplication

object ToastUtil {
    private val handler = Handler(Looper.getMainLooper())

    /** Callers may be on any thread, so the toast is posted to the main thread. */
    fun showToast(message: String) {
        handler.post { Toast.makeText(BasicApplication.getApplication(), message, Toast.LENGTH_SHORT).show() }
    }

    fun show(message: String) {
        showToast(message)
    }
}

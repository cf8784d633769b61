package com.dingyue.base.utils

import android.content.Context
import com.mitabex.basic.util.sp.SPUtils
import com.torbebex.basic.BasicApplication
import java.util.UUID

/** A device id made once and kept, and the signed-in user's id that goes with it. */
object DeviceIdProvider {
    var userId: String = ""
        private set

    fun getDeviceId(): String {
        val preferences = BasicApplication.getApplication().getSharedPreferences("DT_Device", Context.MODE_PRIVATE)
        return preferences.getString("device_id", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("device_id", it).apply() }
    }

    fun updateUserId(uid: String?) {
        userId = uid ?: ""
    }

    fun onUserChanged() {
        updateUserId(SPUtils.getUidEntity().value)
    }
}

/*
 * Reports the active network as one of three codes: none when there is no active network or it is
 * not connected, Wi-Fi, or mobile for any other connected type.
 */
package com.dingyue.base.utils

import android.content.Context
import android.net.ConnectivityManager
import com.torbebex.basic.BasicApplication

object NetworkUtil {

    const val NETWORK_NONE = 80
    const val NETWORK_WIFI = 1
    const val NETWORK_MOBILE = 2

    @Suppress("DEPRECATION")
    fun getNetworkType(): Int {
        val manager = BasicApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return when {
            // A network that exists but is not connected still counts as none.
            info == null || !info.isConnected -> NETWORK_NONE
            info.type == ConnectivityManager.TYPE_WIFI -> NETWORK_WIFI
            else -> NETWORK_MOBILE
        }
    }
}

// Stands in for the ByteDance ad SDK's TTAdSdk (not available): only the Douyin mall backup view the app shows.
package com.bytedance.sdk.openadsdk

import android.app.ActivityThread
import android.view.Gravity
import android.view.View
import android.widget.TextView

object TTAdSdk {

    /** A plain tappable card in place of the SDK's mall entry. */
    @JvmStatic
    fun getEcMallBackUpView(): View = TextView(ActivityThread.currentApplication()).apply {
        text = "抖音商城 · 点击刷新"
        gravity = Gravity.CENTER
        minHeight = (120 * resources.displayMetrics.density).toInt()
    }
}

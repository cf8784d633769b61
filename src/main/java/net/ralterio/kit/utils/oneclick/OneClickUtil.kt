/*
 * Decides whether an event comes too soon after the last accepted one: each instance keeps its own
 * last accepted time, while the companion functions share one static timestamp.
 */
package net.ralterio.kit.utils.oneclick

import net.ralterio.kit.utils.logger.AppLog

/**
 * 防重复点击工具类
 */
class OneClickUtil(val methodName: String) {
    private var lastCoverTime: Long = 0

    fun shouldBlock(): Boolean {
        val time = System.currentTimeMillis()
        AppLog.e("diffvalue", "doCover diffvalue -----> " + (time - lastCoverTime))
        // Only an accepted call moves the timestamp, so calls at t, t+500 and t+900 ms are blocked
        // at t+500 but accepted at t+900, because 900 > 800.
        if (time - lastCoverTime > THRESHOLD_MS) {
            lastCoverTime = time
            return false
        } else {
            return true
        }
    }

    companion object {
        // 防双击阀值
        private val THRESHOLD_MS = 800

        private var lastClickTime: Long = 0

        /**
         * Shares lastClickTime with shouldBlockDefault, so a call accepted by either one restarts
         * the window for both.
         */
        fun shouldBlockShort(time: Long): Boolean {
            return if (time - lastClickTime > 300) {
                lastClickTime = time
                false
            } else {
                true
            }
        }

        fun shouldBlockDefault(time: Long): Boolean {
            return if (time - lastClickTime > THRESHOLD_MS) {
                lastClickTime = time
                false
            } else {
                true
            }
        }

        val threshold: Int
            get() = THRESHOLD_MS
    }

}

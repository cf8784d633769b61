package com.mitabex.basic.util

/** Drops a click that follows the last accepted one within 500 ms. */
object NClick {
    private var lastClickTime = 0L

    fun isValidClick(): Boolean {
        val time = System.currentTimeMillis()
        if (time - lastClickTime < 500) return false
        lastClickTime = time
        return true
    }
}

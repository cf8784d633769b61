package com.mitabex.basic.util

object CtHelper {
    /** 0 when the text is not a number. */
    fun parseInt(value: String?): Int = value?.trim()?.toIntOrNull() ?: 0
}

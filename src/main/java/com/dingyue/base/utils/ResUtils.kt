/*
 * Resolves a color resource through the application context, so no activity is needed.
 */
package com.dingyue.base.utils

import androidx.core.content.ContextCompat
import com.torbebex.basic.BasicApplication

object ResUtils {

    fun getColor(id: Int): Int = ContextCompat.getColor(BasicApplication.getApplication(), id)
}

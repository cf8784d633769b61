/*
 * Parses HTML into styled text; a null string gives empty text.
 */
package com.dingyue.base.utils

import android.text.Html
import android.text.Spanned

object StringUtils {
    fun fromHtml(html: String?): Spanned = Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY)
}

package com.mitabex.basic.ext

import android.text.Html
import android.text.Spanned

/**
 * Parses this string as HTML into styled text; legacy mode puts blank lines between block
 * elements.
 */
fun String.fromHtml(): Spanned = Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)

/*
 * Sets a plain click listener that passes the clicked view to action, with no repeat-click
 * filtering.
 */
package com.mitabex.basic.ext

import android.view.View

fun View.onClick(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

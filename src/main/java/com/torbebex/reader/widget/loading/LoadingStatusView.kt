/*
 * A full-size overlay added to a container to show either a spinner or a message over its content.
 * show adds the layer on first use and sets its background, each public show call then picks the
 * visible child, and hideLoading takes the layer out again. In the empty state a tap switches back
 * to the spinner and calls the listener from setOnRetryListener, which has to be set before the
 * tap for anything to be retried.
 */
package com.torbebex.reader.widget.loading

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A loading / empty layer laid over a container; tapping the empty state retries. */
class LoadingStatusView(activity: Activity, private val container: ViewGroup?) {

    private val progress = ProgressBar(activity)
    private val message = TextView(activity).apply { gravity = Gravity.CENTER }
    private val layer = FrameLayout(activity).apply {
        // Being clickable, the layer consumes touches meant for the content below, even when its
        // background is transparent.
        isClickable = true
        addView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(progress)
            addView(message)
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
    private var retry: (() -> Unit)? = null

    /** transparent lets the content show through; progress shows the spinner. */
    fun showLoading(transparent: Boolean, progress: Boolean) {
        show(transparent)
        this.progress.visibility = if (progress) View.VISIBLE else View.GONE
        message.visibility = View.GONE
        // Clearing the listener keeps a tap during loading from starting another retry.
        layer.setOnClickListener(null)
    }

    fun showEmpty(transparent: Boolean, text: String) {
        show(transparent)
        progress.visibility = View.GONE
        message.visibility = View.VISIBLE
        message.text = text
        layer.setOnClickListener {
            // The retry keeps the transparency that the empty state had.
            showLoading(transparent, true)
            retry?.invoke()
        }
    }

    fun hideLoading() {
        container?.removeView(layer)
    }

    fun setOnRetryListener(listener: () -> Unit) {
        retry = listener
    }

    private fun show(transparent: Boolean) {
        layer.setBackgroundColor(if (transparent) Color.TRANSPARENT else Color.WHITE)
        // The parent check stops repeated show calls from adding the layer twice, which would
        // throw; with a null container nothing is shown.
        if (layer.parent == null) container?.addView(layer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}

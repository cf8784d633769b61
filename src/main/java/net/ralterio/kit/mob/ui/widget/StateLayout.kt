/*
 * Covers its children with one full-size text layer for loading or error, and removes that layer
 * to reveal the content again.
 */
package net.ralterio.kit.mob.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/** Shows its content, or a loading / error layer over it. */
class StateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val stateText = TextView(context).apply {
        gravity = Gravity.CENTER
        // Clickable so taps on the layer do not reach the content beneath it.
        isClickable = true
        textSize = 15f
        setTextColor(Color.parseColor("#FF666666"))
        setBackgroundColor(Color.WHITE)
    }

    fun showLoading() = showState("加载中…")

    fun showError() = showState("加载失败，请稍后重试")

    fun showContent() {
        removeView(stateText)
    }

    private fun showState(text: String) {
        stateText.text = text
        // Added only when not yet attached, so switching between loading and error just changes
        // the text.
        if (stateText.parent == null) addView(stateText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}

/*
 * Wraps a PopupWindow whose content is the given binding's root view. The window is sized once
 * from the constructor's width and height. Showing, dismissing and the dismiss listener are passed
 * straight to that window. Separately, updateOverlay attaches a translucent black view to a
 * container the caller supplies while night mode is on, and detaches it otherwise. Each popup
 * keeps one overlay instance and reuses it across calls.
 */
package com.torbebex.basic.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.viewbinding.ViewBinding
import com.torbebex.basic.utils.params.ReaderParamsUtil
import com.mitabex.basic.R

open class BasicPopup(var context: Context, binding: ViewBinding, var width: Int,
                      var height: Int) {

    protected val popupWindow: PopupWindow

    private var overlay: View? = null

    val isShowing: Boolean
        get() = popupWindow.isShowing

    init {
        // The width and height are copied into the window only here, so assigning the public width
        // or height properties later does not resize a popup that has already been built.
        popupWindow = PopupWindow(binding.root)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.width = width
        popupWindow.height = height
    }

    fun showAtLocation(parent: View, gravity: Int = Gravity.BOTTOM,
                       x: Int = 0, y: Int = 0) {
        popupWindow.showAtLocation(parent, gravity, x, y)
    }

    open fun showAsDropDown(view: View, xoff: Int = 0, yoff: Int = 0) {
        popupWindow.showAsDropDown(view, xoff, yoff)
    }

    open fun dismiss() {
        popupWindow.dismiss()
    }

    /** Adds a dimming overlay to the container when the reader asks for it, removes it otherwise. */
    fun updateOverlay(container: ViewGroup) {
        // Night mode alone decides this. When it is off, an overlay created earlier is removed
        // from this container but stays in the field, so a later call can attach it again.
        val isShouldShow: Boolean = ReaderParamsUtil.isNightMode()
        if (!isShouldShow) {
            overlay?.let {
                container.removeView(it)
            }
            return
        }

        if (overlay == null) {
            overlay = View(context).apply {
                id = R.id.view_popup_overlay
                alpha = 0.55f
                isClickable = false
                isFocusable = false
                setBackgroundColor(Color.BLACK)
            }
        }

        overlay?.let {
            // Only a detached overlay is added, so repeated calls never stack copies. If the
            // overlay is still attached to a different container, it stays there and is not added
            // to this one.
            if (it.parent == null) {
                val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                container.addView(it, layoutParams)
            }
        }
    }

    fun setOnDismissListener(onDismissListener: PopupWindow.OnDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener)
    }
}

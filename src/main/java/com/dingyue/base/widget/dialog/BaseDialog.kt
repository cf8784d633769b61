/*
 * Dialog base whose content spans the window width on a transparent background. Subclasses add
 * their running animators to the shared list, and dismiss cancels and empties that list before
 * closing.
 */
package com.dingyue.base.widget.dialog

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window

/** A dialog on a transparent window; the animators it keeps stop when it is dismissed. */
open class BaseDialog(context: Context) : Dialog(context) {

    val animators = ArrayList<Animator>()

    fun initContentView(view: View) {
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun dismiss() {
        // Cancelling first keeps animators from driving views after the dialog is gone.
        animators.forEach { it.cancel() }
        animators.clear()
        super.dismiss()
    }
}

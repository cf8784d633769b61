package com.torbebex.base

import android.content.Context
import android.view.View
import com.dingyue.base.widget.dialog.BaseDialog

/** A dialog showing the given view. */
class CustomDialog(context: Context, view: View) : BaseDialog(context) {
    init {
        initContentView(view)
    }
}

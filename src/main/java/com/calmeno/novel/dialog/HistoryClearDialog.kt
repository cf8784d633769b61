/*
 * Shows the history-clear layout as a dialog. Cancel only dismisses. Confirm dismisses, then runs
 * the callback last given to setOnConfirm; with none set, it only closes.
 */
package com.calmeno.novel.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.intelligent.reader.R

/** Asks before deleting the selected reading history. */
class HistoryClearDialog(activity: Activity) : Dialog(activity) {

    private var onConfirm: (() -> Unit)? = null

    init {
        setContentView(R.layout.s_dialog_history_clear)
        findViewById<View>(R.id.s_clear_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.s_clear_confirm).setOnClickListener {
            dismiss()
            onConfirm?.invoke()
        }
    }

    fun setOnConfirm(onConfirm: () -> Unit) {
        this.onConfirm = onConfirm
    }
}

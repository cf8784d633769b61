/*
 * A non-cancelable prompt about exiting a reward task. showWithCallback wires each button to
 * report the choice (true for positive, false for negative) and then dismiss.
 */
package com.calmeno.novel.ui.xhReadTask

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import com.dingyue.base.widget.dialog.BaseDialog
import com.intelligent.reader.databinding.DialogWqRewardTaskExitInterceptBinding

class XHRewardTaskExitPromptDialog(context: Context) : BaseDialog(context) {

    /**
     * Inflated on first use and shared by showWithCallback and onCreate, so the listeners attach
     * to the shown view tree.
     */
    private val binding by lazy { DialogWqRewardTaskExitInterceptBinding.inflate(LayoutInflater.from(context)) }

    companion object {
        fun create(context: Context): XHRewardTaskExitPromptDialog = XHRewardTaskExitPromptDialog(context)
    }

    @SuppressLint("SetTextI18n")
    fun showWithCallback(dismissCallback: (Boolean) -> Unit) {
        binding.negativeButton.setOnClickListener {
            // The callback runs before dismiss.
            dismissCallback(false)
            dismiss()
        }

        binding.positiveButton.setOnClickListener {
            dismissCallback(true)
            dismiss()
        }

        show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initContentView(binding.root)
        // The user cannot close it with back or an outside tap, only with a button.
        setCancelable(false)
    }
}

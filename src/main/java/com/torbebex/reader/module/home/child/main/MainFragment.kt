/*
 * Hosts the history child fragment and an edit button whose label follows edit mode. The child
 * reports actions by name to onHistoryAction, which updates the label or switches the home pager.
 * enterEditMode and exitEditMode change the child's mode first, then the label.
 */
package com.torbebex.reader.module.home.child.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.intelligent.reader.R
import com.intelligent.reader.activity.BaseHomeActivity
import com.mitabex.basic.ext.onClick

/** The bookshelf tab: the reading history with its edit button. */
class MainFragment : Fragment() {

    /**
     * Created along with the fragment, so the same child instance is used each time the view is
     * recreated.
     */
    private val historyFragment = BookHistoryFragment { onHistoryAction(it) }
    private var editView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.a_fragment_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        editView = view.findViewById(R.id.a_main_edit)
        editView?.onClick {
            if (isEditMode()) exitEditMode() else enterEditMode()
        }
        childFragmentManager.beginTransaction().replace(R.id.a_main_history, historyFragment).commit()
    }

    private fun onHistoryAction(function: String) {
        // In edit mode the label shows the selected count, for example 完成(3). start_bookstore
        // switches to pager index 1, but only when the host is a BaseHomeActivity.
        when (function) {
            "refresh_history_editor" -> editView?.text = "完成(${historyFragment.getSelectedCount()})"
            "hide_history_editor" -> editView?.text = "编辑"
            "start_bookstore" -> (activity as? BaseHomeActivity)?.changeHomePagerIndex(1)
        }
    }

    private fun enterEditMode() {
        historyFragment.enterEditMode()
        // Goes through the action path so the label shows the current selection count.
        onHistoryAction("refresh_history_editor")
    }

    fun isEditMode(): Boolean = historyFragment.isEditing()

    fun exitEditMode() {
        historyFragment.exitEditMode()
        onHistoryAction("hide_history_editor")
    }

    /** Reloads the history, whose rows show whether each book is on the shelf. */
    fun refreshBookshelf() {
        // Reloads only while the child is resumed; otherwise nothing happens here.
        if (historyFragment.isResumed) historyFragment.onVisible()
    }
}

/*
 * A bottom popup holding a select-all toggle and a delete button, both reported by name to a
 * single callback. setSelectAll keeps the select-all state and its label together, and it can also
 * be called from outside to match the owner's selection. setSelectedCount writes the count into
 * the delete label, for example "删除(3)".
 */
package com.torbebex.reader.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.intelligent.reader.R
import com.torbebex.basic.popup.BasicPopup

/** Bottom bar of edit mode: "select_all" toggles select all, "delete" asks to delete the selection. */
class CommonRemovePopup private constructor(context: Context, view: View) :
    BasicPopup(context, ViewBinding { view }, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    // The layout is inflated without a parent, so its size comes from the MATCH_PARENT and
    // WRAP_CONTENT given to the popup.
    constructor(context: Context) : this(context, LayoutInflater.from(context).inflate(R.layout.s_popup_common_remove, null))

    private val selectAllView: TextView = view.findViewById(R.id.s_remove_select_all)
    private val deleteView: TextView = view.findViewById(R.id.s_remove_delete)
    private var selectAll = false
    private var actionCallback: ((String) -> Unit)? = null

    init {
        selectAllView.setOnClickListener {
            // The state and label flip before the callback, so the callback reads the new value
            // through isSelectAll.
            setSelectAll(!selectAll)
            actionCallback?.invoke("select_all")
        }
        deleteView.setOnClickListener { actionCallback?.invoke("delete") }
    }

    fun setActionCallback(callback: (function: String) -> Unit) {
        actionCallback = callback
    }

    fun isSelectAll(): Boolean = selectAll

    fun setSelectAll(select: Boolean) {
        selectAll = select
        selectAllView.text = if (select) "取消全选" else "全选"
    }

    fun setSelectedCount(count: Int) {
        deleteView.text = "删除($count)"
    }

    fun show(parent: View) {
        showAtLocation(parent)
    }
}

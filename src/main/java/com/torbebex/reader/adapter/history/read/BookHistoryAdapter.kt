/*
 * Shows reading-history rows and, in edit mode, tracks which books are selected, reporting each
 * action to the host through one callback. Selection is kept by bookId in a set, not by position,
 * so it survives rebinding; rows that share a bookId are selected together. setEditing and
 * selectAll reset the set and redraw every row. getSelectedHistories filters the list against the
 * set and keeps list order.
 */
package com.torbebex.reader.adapter.history.read

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.intelligent.reader.R
import com.mitabex.basic.db.repository.LocalDataRepository
import com.torbebex.basic.bean.History

/**
 * Rows of the reading history. A click opens the book ("start_reader"), or in edit mode toggles
 * the row's selection ("select_read_history"); the shelf button sends "insert_bookshelf".
 */
class BookHistoryAdapter(private val histories: ArrayList<History>) :
    RecyclerView.Adapter<BookHistoryAdapter.ViewHolder>() {

    private var actionCallback: ((String, HashMap<String, Any>?) -> Unit)? = null
    private var editing = false
    /**
     * Holds bookIds, not positions; it is cleared whenever edit mode changes.
     */
    private val selectedBookIds = HashSet<String>()

    fun setActionCallback(callback: (function: String, params: HashMap<String, Any>?) -> Unit) {
        actionCallback = callback
    }

    fun isEditing(): Boolean = editing

    /** Entering or leaving edit mode clears the selection. */
    @SuppressLint("NotifyDataSetChanged")
    fun setEditing(editing: Boolean) {
        this.editing = editing
        selectedBookIds.clear()
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectAll(select: Boolean) {
        selectedBookIds.clear()
        if (select) {
            // Adds every row's bookId, so duplicate ids collapse into one entry.
            histories.mapTo(selectedBookIds) { it.bookId }
        }
        notifyDataSetChanged()
    }

    fun getSelectedHistories(): ArrayList<History> = histories.filterTo(ArrayList()) { it.bookId in selectedBookIds }

    /**
     * Counts rows, not ids: two histories with the same bookId count as two.
     */
    fun getSelectedCount(): Int = getSelectedHistories().size

    override fun getItemCount(): Int = histories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.s_item_book_history, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val history = histories[position]
        // Checked against the local database on each bind, so a redrawn row shows the current
        // shelf state.
        val onShelf = LocalDataRepository.loadBook(history.bookId) != null
        holder.name.text = history.name
        // sequence is zero-based, so a sequence of 4 shows as chapter 5. A null author gives an
        // empty prefix, and the "listen" browse type picks the listening wording.
        holder.info.text = "${history.author ?: ""}  ${if ("listen" == history.browseType) "听到" else "读到"}第${history.sequence + 1}章"
        holder.check.visibility = if (editing) View.VISIBLE else View.GONE
        holder.check.isChecked = history.bookId in selectedBookIds
        holder.shelf.visibility = if (editing) View.GONE else View.VISIBLE
        holder.shelf.text = if (onShelf) "已在书架" else "加入书架"
        // The button is disabled when the book is already stored, so insert_bookshelf is only sent
        // for books not on the shelf.
        holder.shelf.isEnabled = !onShelf
        holder.shelf.setOnClickListener {
            // bindingAdapterPosition is read at click time, so it reflects moves since binding; it
            // can be NO_POSITION while the row is being removed.
            actionCallback?.invoke("insert_bookshelf", hashMapOf("history" to history, "position" to holder.bindingAdapterPosition))
        }
        holder.itemView.setOnClickListener {
            if (editing) {
                // remove returns false when the id was absent, so this toggles the selection.
                if (!selectedBookIds.remove(history.bookId)) {
                    selectedBookIds.add(history.bookId)
                }
                notifyItemChanged(holder.bindingAdapterPosition)
                // Sent without params; the host asks the adapter for the selection count.
                actionCallback?.invoke("select_read_history", null)
            } else {
                actionCallback?.invoke("start_reader", hashMapOf("history" to history, "position" to holder.bindingAdapterPosition))
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val check: CheckBox = itemView.findViewById(R.id.s_history_check)
        val name: TextView = itemView.findViewById(R.id.s_history_name)
        val info: TextView = itemView.findViewById(R.id.s_history_info)
        val shelf: TextView = itemView.findViewById(R.id.s_history_shelf)
    }
}

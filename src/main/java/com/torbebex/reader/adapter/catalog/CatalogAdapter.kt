/*
 * Lists a book's chapters as plain text rows and colours the current chapter red. Each bind reads
 * the current sequence from ListenerStatus or ReaderStatus again, so the mark only moves when rows
 * are rebound. Clicks go to the callback set through setOnChapterClickListener.
 */
package com.torbebex.reader.adapter.catalog

import android.graphics.Color
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbebex.basic.bean.Chapter
import com.torbebex.reader.listener.ListenerStatus
import com.torbebex.reader.reader.ReaderStatus

/** Chapter names; the current one (of the listening page when listenerTag is "Listener", else the reader) in red. */
class CatalogAdapter(private val chapters: List<Chapter>, private val listenerTag: String) :
    RecyclerView.Adapter<CatalogAdapter.ChapterHolder>() {

    /**
     * Null until a listener is set, so clicks before that do nothing.
     */
    private var onChapterClick: ((Chapter) -> Unit)? = null

    fun setOnChapterClickListener(listener: (Chapter) -> Unit) {
        onChapterClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterHolder {
        val view = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            // Converts 16 dp to pixels; at density 2.0 this gives 32 px on every side.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        return ChapterHolder(view)
    }

    override fun onBindViewHolder(holder: ChapterHolder, position: Int) {
        val chapter = chapters[position]
        // The current chapter is matched by each chapter's sequence, not by its adapter position.
        val current = if (listenerTag == "Listener") ListenerStatus.progress.sequence else ReaderStatus.sequence
        holder.name.text = chapter.name
        holder.name.setTextColor(if (chapter.sequence == current) Color.parseColor("#E13B4E") else Color.parseColor("#333333"))
        // The listener is looked up at click time, so one set after binding still applies.
        holder.name.setOnClickListener { onChapterClick?.invoke(chapter) }
    }

    override fun getItemCount(): Int = chapters.size

    class ChapterHolder(val name: TextView) : RecyclerView.ViewHolder(name)
}

/*
 * Reserves space above the rows that start a group and draws the group title in that gap.
 * getItemOffsets and onDraw both ask the same checker for each adapter position, so the checker
 * must give the same answer in both passes. With no checker set, no space is reserved. With no
 * title provider, the space is still reserved but stays blank.
 */
package com.torbebex.reader.adapter.history.read

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torbebex.basic.BasicResource

/** Draws a group title above each row where setGroupStartChecker says a group starts. */
class HistoryItemDecoration : RecyclerView.ItemDecoration() {

    private var groupTitleProvider: ((Int) -> String)? = null
    private var groupStartChecker: ((Int) -> Boolean)? = null
    /**
     * Sizes are converted to pixels once, when the decoration is built.
     */
    private val titleHeight = with(BasicResource) { 36.dpToPx() }
    private val padding = with(BasicResource) { 16.dpToPx() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = BasicResource.colorFF999999
        textSize = with(BasicResource) { 14.dpToPx() }.toFloat()
    }

    fun setGroupTitleProvider(provider: (position: Int) -> String) {
        groupTitleProvider = provider
    }

    fun setGroupStartChecker(checker: (position: Int) -> Boolean) {
        groupStartChecker = checker
    }

    private fun isGroupStart(position: Int): Boolean {
        // A null checker means no row starts a group; NO_POSITION covers views that are being
        // removed.
        return position != RecyclerView.NO_POSITION && groupStartChecker?.invoke(position) == true
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isGroupStart(parent.getChildAdapterPosition(view))) {
            outRect.top = titleHeight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (isGroupStart(position)) {
                val title = groupTitleProvider?.invoke(position) ?: continue
                // The baseline sits inside the reserved gap. With a 36 dp gap and 14 dp text, it
                // lies (36 − 14) / 2 = 11 dp above the child's top.
                c.drawText(title, (parent.paddingLeft + padding).toFloat(), child.top - (titleHeight - paint.textSize) / 2, paint)
            }
        }
    }
}

// Stand-in for recycler-view-divider (com.fondesa, not served): dividers of one size and colour after every cell.
package com.fondesa.recyclerviewdivider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

fun Context.dividerBuilder(): DividerBuilder = DividerBuilder()

class DividerBuilder {
    private var size = 0
    private var color = 0

    fun size(size: Int): DividerBuilder = apply { this.size = size }

    fun color(color: Int): DividerBuilder = apply { this.color = color }

    fun build(): DividerItemDecoration = DividerItemDecoration(size, color)
}

class DividerItemDecoration(private val size: Int, color: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    fun addTo(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(this)
    }

    /**
     * Every cell gets space on its right and below, whatever the layout's orientation; the library
     * instead places dividers by the layout manager's orientation.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, size, size)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            c.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + size).toFloat(), (child.bottom + size).toFloat(), paint)
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + size).toFloat(), paint)
        }
    }
}

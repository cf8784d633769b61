/*
 * A vertical fast-scroll strip laid over a RecyclerView. A thin handle at the end edge follows the
 * list while it scrolls by itself, and touching or dragging near that edge jumps the list to the
 * matching item. attachRecyclerView adds a scroll listener that moves the handle from the scroll
 * offset, and onTouchEvent does the reverse, turning the touch height into an adapter position;
 * both paths place the handle through moveTo. An optional bubble from setBubbleLayout follows the
 * handle and shows the one-based position; it is visible only from touch down to up, and while it
 * is, the scroll listener leaves the handle to the finger.
 */
package com.torbebex.reader.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A drag handle along the right edge that scrolls the attached list; the bubble shows the item number while dragging. */
class FastScroller @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Converts dp sizes to pixels for the handle and the bubble margin.
     */
    private val density = resources.displayMetrics.density
    private val handle = View(context).apply { setBackgroundColor(Color.parseColor("#FFBBBBBB")) }
    private var recyclerView: RecyclerView? = null
    private var bubble: View? = null
    private var bubbleText: TextView? = null

    init {
        // The handle is 6 dp wide and 40 dp tall, pinned to the end edge; at density 2 that is 12
        // by 80 pixels.
        addView(handle, LayoutParams((6 * density).toInt(), (40 * density).toInt(), Gravity.END))
    }

    fun attachRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // A visible bubble means a drag is under way, so returning here keeps the
                // programmatic scroll from pulling the handle away from the finger.
                if (bubble?.visibility == View.VISIBLE) return
                // range is how far the content can scroll, so offset divided by range runs from 0
                // at the top to 1 at the bottom; an offset of 500 in a range of 2000 puts the
                // handle a quarter of the way down. A list that fits on screen has range 0 and the
                // handle stays where it is.
                val range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent()
                if (range > 0) moveTo(rv.computeVerticalScrollOffset().toFloat() / range)
            }
        })
    }

    fun setBubbleLayout(@LayoutRes layoutId: Int, @IdRes textId: Int) {
        // Any earlier bubble is removed first, so repeated calls leave a single bubble.
        bubble?.let { removeView(it) }
        val view = LayoutInflater.from(context).inflate(layoutId, this, false)
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END).apply {
            marginEnd = (16 * density).toInt()
        })
        view.visibility = View.GONE
        bubble = view
        bubbleText = view.findViewById(textId)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rv = recyclerView ?: return false
        val count = rv.adapter?.itemCount ?: 0
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // A press counts only within four handle widths of the end edge, 24 dp with the 6
                // dp handle; a press further in returns false so the views beneath get it. Moves
                // are not checked, so a drag keeps working once it has started.
                if (event.actionMasked == MotionEvent.ACTION_DOWN && event.x < width - handle.width * 4) return false
                // With no items the touch is still consumed, but nothing scrolls.
                if (count == 0) return true
                val fraction = (event.y / height).coerceIn(0f, 1f)
                // The touch fraction maps to an index from 0 to count - 1; with 101 items, a touch
                // halfway down gives index 50.
                val index = ((count - 1) * fraction).toInt()
                val layoutManager = rv.layoutManager as? LinearLayoutManager
                // A reversed list shows its first item at the bottom.
                val position = if (layoutManager?.reverseLayout == true) count - 1 - index else index
                // A LinearLayoutManager puts the item at the top with offset 0; any other layout
                // manager falls back to scrollToPosition.
                layoutManager?.scrollToPositionWithOffset(position, 0) ?: rv.scrollToPosition(position)
                moveTo(fraction)
                bubbleText?.text = (position + 1).toString()
                bubble?.visibility = View.VISIBLE
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> bubble?.visibility = View.GONE
        }
        return true
    }

    private fun moveTo(fraction: Float) {
        // The handle travels from 0 to the view height minus its own height, so fraction 1 puts
        // its bottom on the view's bottom.
        handle.translationY = fraction * (height - handle.height)
        bubble?.translationY = handle.translationY
    }
}

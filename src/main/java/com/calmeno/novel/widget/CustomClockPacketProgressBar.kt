/*
 * Draws a pale full ring and, over it, a red arc starting at the top whose sweep is progress out
 * of 100. setProgress stores the value and invalidates the view so it redraws.
 */
package com.calmeno.novel.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring filled clockwise by progress out of 100. */
class CustomClockPacketProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private var progress = 0
    /**
     * 3 density-independent pixels, converted to pixels.
     */
    private val stroke = 3 * resources.displayMetrics.density
    private val oval = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Inset by half the stroke, because the stroke is centred on the oval, so the ring stays
        // inside the view.
        oval.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        paint.color = Color.parseColor("#FFE0C2")
        canvas.drawOval(oval, paint)
        paint.color = Color.parseColor("#FF5539")
        // -90 degrees is twelve o'clock; for example, progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(oval, -90f, 360f * progress / 100, false, paint)
    }
}

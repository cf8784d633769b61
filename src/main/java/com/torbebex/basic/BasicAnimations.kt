/*
 * Provides a horizontal shake animation for any view, with a callback when it ends.
 */
package com.torbebex.basic

import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation

object BasicAnimations {

    /** Shakes the view sideways by offset px, times cycles in duration ms, then calls end. */
    fun shake(view: View, offset: Float, duration: Long, times: Int, end: () -> Unit) {
        val animation = TranslateAnimation(0f, offset, 0f, 0f)
        animation.duration = duration
        // CycleInterpolator follows a sine over times cycles, so the view swings between offset
        // and -offset and ends back at 0; for example, times 3 over 600 ms gives three 200 ms
        // swings.
        animation.interpolator = CycleInterpolator(times.toFloat())
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            // end runs from onAnimationEnd, once the last cycle has finished.
            override fun onAnimationEnd(animation: Animation) = end()
        })
        view.startAnimation(animation)
    }
}

package com.mitabex.basic.util

import android.view.animation.Interpolator
import kotlin.math.PI
import kotlin.math.cos

/** Eases in and out like a breath. */
class BreatheInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float = ((1 - cos(PI * input)) / 2).toFloat()
}

/*
 * Screen size in pixels, from the application's display metrics. pxToDp divides by density, so 300
 * px at density 3.0 gives 100f.
 */
package com.youth.mob.basic.helper

import com.youth.mob.basic.constants.MobMediaConstants

fun screenWidth(): Int = MobMediaConstants.application.resources.displayMetrics.widthPixels

fun screenHeight(): Int = MobMediaConstants.application.resources.displayMetrics.heightPixels

fun Int.pxToDp(): Float = this / MobMediaConstants.application.resources.displayMetrics.density

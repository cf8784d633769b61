/*
 * Host-facing toast entry, passing message and optional gravity to MobCommonHelper.
 */
package com.youth.mob.basic

import com.youth.mob.basic.helper.common.MobCommonHelper

object MobMediaHelper {

    fun showToast(message: String, gravity: Int? = null) = MobCommonHelper.showToast(message, gravity)
}

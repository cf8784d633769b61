package com.dingyue.base.helper.lifecycle

import android.app.Activity
import com.youth.mob.basic.helper.lifecycle.MobMediaLifecycleCallbacks

/** The top activity, as the mob SDK's lifecycle callbacks (registered by MobMedia.init) track it. */
object ActivityLifecycleHelper {

    fun getTopActivity(): Activity? = MobMediaLifecycleCallbacks.getTopActivity()
}

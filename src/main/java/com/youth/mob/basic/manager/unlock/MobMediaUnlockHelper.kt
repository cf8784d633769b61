package com.youth.mob.basic.manager.unlock

import android.app.Activity

/** Hook for the SDK's unlock flows on activity changes; no unlock flow runs in this build. */
object MobMediaUnlockHelper {

    fun onActivityCreated(activity: Activity) {}

    fun onActivityResumed(activity: Activity) {}
}

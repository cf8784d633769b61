package com.youth.mob.basic.manager.improve

import android.app.Activity
import com.youth.mob.basic.owner.manager.OwnerTrialManager
import java.util.concurrent.ConcurrentHashMap

/** The improve helpers of the shown ads, by media uuid; a return to the app is passed to each. */
object MobMediaImproveManager {

    private val helpers = ConcurrentHashMap<String, MobMediaImproveHelper>()

    fun addImproveHelper(uuid: String, helper: MobMediaImproveHelper?) {
        helpers[uuid] = helper ?: return
    }

    fun removeImproveHelper(uuid: String) {
        helpers.remove(uuid)
    }

    fun onAppEnter() {
        helpers.values.forEach { it.onAppEnter(OwnerTrialManager.lastAwayMillis) }
    }

    /** The trial is timed by OwnerTrialManager; activity changes do not count. */
    fun onAppExit() {}

    fun onActivityResumed(activity: Activity) {}

    fun onActivityPaused(activity: Activity) {}
}

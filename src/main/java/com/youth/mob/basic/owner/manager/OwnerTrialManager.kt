package com.youth.mob.basic.owner.manager

import android.os.SystemClock

/**
 * Times the app's stays in the background, where the user tries an advertised app; the assist and improve
 * managers read the last one when the app comes back (the lifecycle callbacks call this one first).
 */
object OwnerTrialManager {

    private var exitTime: Long? = null

    /** The last stay in the background in ms, 0 before the first. */
    var lastAwayMillis = 0L
        private set

    fun onAppExit() {
        exitTime = SystemClock.elapsedRealtime()
    }

    fun onAppEnter() {
        lastAwayMillis = exitTime?.let { SystemClock.elapsedRealtime() - it } ?: 0L
        exitTime = null
    }
}

package com.youth.mob.basic.manager.assist

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.youth.mob.basic.helper.logger.MobMediaLogger
import com.youth.mob.basic.manager.assist.bean.MobAssistClick
import com.youth.mob.basic.manager.assist.bean.MobAssistConfig
import com.youth.mob.basic.owner.manager.OwnerTrialManager
import java.util.concurrent.ConcurrentHashMap

/**
 * The assist tasks of shown ads (main thread): the click configs per media, and the timed CVR tasks that pay once
 * the user has tried the ad long enough.
 */
object MobAssistTaskHelper {

    private val TAG = MobAssistTaskHelper::class.java.simpleName

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private val assistClicks = ConcurrentHashMap<String, Pair<String, MobAssistClick>>()

    /** CVR countdowns: ms still to spend outside the app, and the action when done. */
    private class Countdown(var leftMillis: Long, val action: () -> Unit)

    private val countdowns = ArrayList<Countdown>()

    /** Close checks: duration in ms, the time the ad page was left (null while on it), and the action. */
    private class CloseCheck(val millis: Long, var leftAt: Long?, val action: () -> Unit)

    private val closeChecks = ArrayList<CloseCheck>()

    fun saveAssistClick(mediaId: String, mediaType: String, click: MobAssistClick) {
        assistClicks[mediaId] = mediaType to click
    }

    fun removeTask(mediaId: String) {
        assistClicks.remove(mediaId)
    }

    /** Runs [action] [duration] seconds from now. */
    fun startDelayTask(duration: Int, assistConfig: MobAssistConfig?, action: () -> Unit) {
        MobMediaLogger.debug(TAG, "DelayTask: ${assistConfig?.assistUniqueId}, ${duration}s")
        handler.postDelayed(action, duration * 1000L)
    }

    /** Runs [action] once the app has spent [duration] seconds in the background, counted on each return. */
    fun startCvrCountdown(duration: Int, assistConfig: MobAssistConfig?, action: () -> Unit) {
        MobMediaLogger.debug(TAG, "CvrCountdown: ${assistConfig?.assistUniqueId}, ${duration}s")
        countdowns.add(Countdown(duration * 1000L, action))
    }

    /** Runs [action] when the user comes back to an activity after [duration] seconds away from the ad page. */
    fun startCloseCheckTask(duration: Int, assistConfig: MobAssistConfig?, action: () -> Unit) {
        MobMediaLogger.debug(TAG, "CloseCheckTask: ${assistConfig?.assistUniqueId}, ${duration}s")
        closeChecks.add(CloseCheck(duration * 1000L, null, action))
    }

    fun onAppEnter() {
        for (countdown in countdowns.toList()) {
            countdown.leftMillis -= OwnerTrialManager.lastAwayMillis
            if (countdown.leftMillis <= 0) {
                countdowns.remove(countdown)
                countdown.action()
            }
        }
    }

    /** Background time is taken by OwnerTrialManager. */
    fun onAppExit() {}

    fun onActivityPaused(activityName: String) {
        MobMediaLogger.debug(TAG, "ActivityPaused: $activityName")
        closeChecks.filter { it.leftAt == null }.forEach { it.leftAt = SystemClock.elapsedRealtime() }
    }

    /** A close check that was away long enough runs; a shorter stay starts it over. */
    fun onActivityResumed(activity: Activity) {
        for (check in closeChecks.toList()) {
            val leftAt = check.leftAt ?: continue
            if (SystemClock.elapsedRealtime() - leftAt >= check.millis) {
                closeChecks.remove(check)
                check.action()
            } else {
                check.leftAt = null
            }
        }
    }
}

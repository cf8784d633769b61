/*
 * Follows the app's activities through Application lifecycle callbacks, keeping a list of live
 * activities, the last resumed class name and a count of started activities. Creation adds entries
 * to the list and destruction removes them, and getTopActivity picks the newest usable entry. The
 * started count turns foreground entry and exit into single events. Going from 0 to 1 stamps a
 * start time and notifies OwnerTrialManager, MobAssistTaskHelper, MobMediaImproveManager and the
 * report helper; returning to 0 reports the elapsed duration and the exit. Resume and pause are
 * forwarded to the same helpers.
 */
package com.youth.mob.basic.helper.lifecycle

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import com.youth.mob.basic.bean.log.MobDurationLog
import com.youth.mob.basic.constants.MobMediaConstants
import com.youth.mob.basic.helper.logger.MobMediaLogger
import com.youth.mob.basic.manager.assist.MobAssistTaskHelper
import com.youth.mob.basic.manager.improve.MobMediaImproveManager
import com.youth.mob.basic.manager.report.MobMediaReportHelper
import com.youth.mob.basic.manager.unlock.MobMediaUnlockHelper
import com.youth.mob.basic.owner.manager.OwnerTrialManager
import java.util.LinkedList

/**
 * The activity's lifecycle listener.
 */
@SuppressLint("StaticFieldLeak")
object MobMediaLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    private val TAG = MobMediaLifecycleCallbacks::class.java.simpleName

    /**
     * Activity Stack
     */
    val activities = LinkedList<Activity>()

    /**
     * 获取栈顶的第一个未销毁的Activity
     *
     * @return Activity?
     */
    fun getTopActivity(): Activity? {
        // Scans from newest to oldest and skips finishing or destroyed entries. With [A, B, C]
        // where C is finishing, B is returned; an empty list, or one where every entry is
        // finishing, gives null.
        for (activity in activities.reversed()) {
            if (activity.isFinishing || activity.isDestroyed) {
                continue
            } else {
                return activity
            }
        }
        return null
    }

    /**
     * Class name of the last resumed activity. ActivityResume reports it as the previous screen,
     * and ApplicationExit reports it as the screen the app was left from.
     */
    private var lastActivityName = ""
    private var currentActivity: Activity? = null

    /**
     * Activities between post-start and post-stop. Only the 0→1 and 1→0 transitions mark
     * foreground entry and exit, so switching screens fires neither, because the new activity
     * starts before the old one stops.
     */
    private var startedActivityCount = 0
    /**
     * Millisecond time of the latest foreground entry, shifted by MobMediaConstants.lastUpdateTime
     * seconds; the exit duration is computed from it.
     */
    private var foregroundStartTime: Long = 0


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        MobMediaLogger.debug(TAG, "ActivityCreated: Activity:${activity.javaClass.simpleName}")
        activities.add(activity)
        // 通知Activity创建事件
        MobMediaUnlockHelper.onActivityCreated(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        MobMediaLogger.debug(TAG, "ActivityStarted: Activity:${activity.javaClass.simpleName}")
        // On API 29 and later the platform calls onActivityPostStarted itself, so forwarding there
        // as well would count every start twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) onActivityPostStarted(activity)
    }

    /**
     * Post-start and post-stop callbacks are only delivered on API 29 and later; before that,
     * onActivityStarted and onActivityStopped call them.
     */
    override fun onActivityPostStarted(activity: Activity) {
        MobMediaLogger.debug(TAG, "ActivityPostStarted: ActivityCount:$startedActivityCount")
        // A negative count, reached if post-stop ran more often than post-start, is clamped so the
        // next start still counts as foreground entry.
        startedActivityCount = startedActivityCount.coerceAtLeast(0)
        if (startedActivityCount == 0) {
            // For example, with lastUpdateTime 5 and a clock of 1,000,000 ms, the start becomes
            // 1,005,000 ms.
            foregroundStartTime = System.currentTimeMillis() + MobMediaConstants.lastUpdateTime * 1000
            // 广播App进入前台事件
            OwnerTrialManager.onAppEnter()
            // 通知MobAssistTaskHelper App进入事件
            MobAssistTaskHelper.onAppEnter()
            // 通知改投App进入事件
            MobMediaImproveManager.onAppEnter()
            // 上报App进入事件
            MobMediaReportHelper.reportEvent("ApplicationEntry")
        }
        // Incremented after the check, so only the first started activity sees 0.
        startedActivityCount++
    }

    override fun onActivityResumed(activity: Activity) {
        MobMediaLogger.debug(TAG, "ActivityResumed: Activity:${activity.javaClass.simpleName}")
        currentActivity = activity
        // 通知Activity恢复事件
        MobMediaUnlockHelper.onActivityResumed(activity)
        // 将Activity传递给MobAssistTaskHelper
        MobAssistTaskHelper.onActivityResumed(activity)
        // 将Activity传递给MobMediaImproveManager
        MobMediaImproveManager.onActivityResumed(activity)
        // report activity-jump
        lastActivityName.let {
            // Reports the previous and new class names, then stores the new one. The first resume
            // reports the field's initial value as the previous name.
            val nowActivityName = activity.javaClass.name
            MobMediaReportHelper.reportEvent("ActivityResume", lastActivityName, nowActivityName)
            lastActivityName = nowActivityName
        }
    }

    override fun onActivityPaused(activity: Activity) {
        MobMediaLogger.debug(TAG, "ActivityPaused: Activity:${activity.javaClass.simpleName}")
        // The assist helper gets only the simple class name, while the improve manager gets the
        // Activity itself.
        MobAssistTaskHelper.onActivityPaused(activity::class.java.simpleName)
        MobMediaImproveManager.onActivityPaused(activity)
    }

    override fun onActivityPostStopped(activity: Activity) {
        // Not clamped here; onActivityPostStarted clamps before its own check.
        startedActivityCount--
        if (startedActivityCount == 0) {
            // The lastUpdateTime offset appears on both sides and cancels out. With a start of
            // 1,005,000 and a clock of 1,060,000 ms, the duration is 60,000 ms, reported as start
            // 1005 s and duration 60 s by integer division.
            val duration =
                System.currentTimeMillis() + MobMediaConstants.lastUpdateTime * 1000 - foregroundStartTime
            MobMediaReportHelper.reportDuration(
                MobDurationLog(
                    foregroundStartTime / 1000,
                    duration / 1000
                )
            )
            OwnerTrialManager.onAppExit()
            // 通知MobAssistTaskHelper App退出事件
            MobAssistTaskHelper.onAppExit()
            // 通知改投App退出事件
            MobMediaImproveManager.onAppExit()
            // 上报App退出事件
            MobMediaReportHelper.reportEvent("ApplicationExit", lastActivityName)
        }
        MobMediaLogger.debug(TAG, "ActivityPostStopped: ActivityCount:$startedActivityCount")
    }

    override fun onActivityStopped(activity: Activity) {
        MobMediaLogger.debug(TAG, "ActivityStopped: Activity:${activity.javaClass.simpleName}")
        // Same pre-API-29 forwarding as in onActivityStarted, which keeps increments and
        // decrements paired.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) onActivityPostStopped(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        MobMediaLogger.debug(TAG, "ActivitySaveInstanceState: Activity:${activity.javaClass.simpleName}")
    }

    override fun onActivityDestroyed(activity: Activity) {
        MobMediaLogger.debug(TAG, "ActivityDestroyed: Activity:${activity.javaClass.simpleName}")
        // Removal keeps destroyed activities from staying referenced by this object and out of
        // getTopActivity's scan.
        activities.remove(activity)
    }
}

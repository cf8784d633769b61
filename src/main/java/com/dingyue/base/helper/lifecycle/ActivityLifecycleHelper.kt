package com.dingyue.base.helper.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/** Tracks the resumed activity once init has registered it with the application. */
object ActivityLifecycleHelper : Application.ActivityLifecycleCallbacks {
    private var application: Application? = null
    private var topActivity: WeakReference<Activity>? = null

    fun init(application: Application) {
        if (this.application !== application) {
            this.application = application
            application.registerActivityLifecycleCallbacks(this)
        }
    }

    fun getTopActivity(): Activity? = topActivity?.get()?.takeUnless { it.isFinishing }

    override fun onActivityResumed(activity: Activity) {
        topActivity = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (topActivity?.get() === activity) topActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}

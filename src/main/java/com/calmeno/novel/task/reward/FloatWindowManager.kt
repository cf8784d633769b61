package com.calmeno.novel.task.reward

import android.app.Activity
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.calmeno.novel.task.reward.impl.RewardScene

/** The floating reward entry over a page's content: shown for a reward scene, removed without one. */
object FloatWindowManager {
    private const val TAG = "reward_float_window"

    /** The listening engine's last state ("Start", "Stop", "Destroy"). */
    var speechStatus = ""
        private set

    fun update(activity: Activity, scene: RewardScene?) {
        val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        var view = content.findViewWithTag<TextView>(TAG)
        if (scene == null) {
            view?.let { content.removeView(it) }
            return
        }
        if (view == null) {
            view = TextView(activity).apply { tag = TAG }
            content.addView(view, FrameLayout.LayoutParams(-2, -2, Gravity.END or Gravity.CENTER_VERTICAL))
        }
        view.text = scene.title
    }

    fun updateSpeechStatus(status: String) {
        speechStatus = status
    }
}

package com.torbebex.reader.base

import android.app.Activity
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import net.ralterio.kit.mob.common.bean.YouthMediaExtra

open class BaseDialogFragment : DialogFragment() {

    /** The dialog fills the screen; the style gives its background. */
    fun setupWindow() {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /** Shows a reward ad through rewardAdHandler (set by the ad code); without one the ad counts as failed. */
    fun showRewardAd(activity: Activity, showLoading: Boolean, positionId: String, callback: (Boolean, YouthMediaExtra?) -> Unit) {
        rewardAdHandler?.invoke(activity, showLoading, positionId, callback) ?: callback(false, null)
    }

    companion object {
        var rewardAdHandler: ((Activity, Boolean, String, (Boolean, YouthMediaExtra?) -> Unit) -> Unit)? = null
    }
}

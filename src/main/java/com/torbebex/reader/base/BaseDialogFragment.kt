package com.torbebex.reader.base

import android.app.Activity
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.reader.common.loader.ReaderMediaLoaderHelper
import net.ralterio.kit.mob.common.bean.YouthMediaExtra

open class BaseDialogFragment : DialogFragment() {

    /** The dialog fills the screen; the style gives its background. */
    fun setupWindow() {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Loads and shows a reward ad of the position (empty: the configured reward-video position); a failed load reports
     * false with no extra.
     */
    fun showRewardAd(activity: Activity, showLoading: Boolean, positionId: String, callback: (Boolean, YouthMediaExtra?) -> Unit) {
        val position = positionId.ifEmpty { ModuleMediaConfigHelper.getRewardVideoPositionId() }
        ReaderMediaLoaderHelper(false).loadRewardMedia(activity, "", position, showLoading, { _, _ -> callback(false, null) }, callback)
    }
}

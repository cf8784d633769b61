package com.torbebex.reader.common.loader

import android.app.Activity
import com.dingyue.base.utils.ToastUtil
import com.torbebex.reader.manager.ReaderMediaManager
import com.youth.mob.media.type.mixed.MobMixedMedia
import net.ralterio.kit.mob.common.bean.YouthMediaExtra

/**
 * Loads a reward media for a position and shows it through ReaderMediaManager; the reward callback gets the verdict
 * once it is closed. With [reportScene] its show and click are reported under the scene id.
 */
class ReaderMediaLoaderHelper(private val reportScene: Boolean) {

    private var media: MobMixedMedia? = null

    fun loadRewardMedia(
        activity: Activity,
        sceneId: String,
        positionId: String,
        showLoading: Boolean,
        failedCallback: (Int, String) -> Unit,
        rewardCallback: (Boolean, YouthMediaExtra) -> Unit
    ) {
        if (showLoading) ToastUtil.showToast("视频加载中，请稍候～")
        val mixedMedia = MobMixedMedia(positionId)
        media = mixedMedia
        // A load that finishes after release(), or after the activity is gone, is dropped.
        mixedMedia.loadMixedMedia({
            if (media === mixedMedia && !activity.isFinishing) {
                ReaderMediaManager.showMixedMedia(mixedMedia, if (reportScene) sceneId else "", false, rewardCallback)
            }
        }, { code, message ->
            if (media === mixedMedia) failedCallback(code, message)
        })
    }

    fun release() {
        media?.release()
        media = null
    }
}

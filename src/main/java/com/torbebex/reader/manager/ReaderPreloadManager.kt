package com.torbebex.reader.manager

import android.app.Activity
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.youth.mob.basic.bean.params.SlotRequestParams
import com.youth.mob.media.type.listFlow.MobListFlowMedia
import com.youth.mob.media.type.mixed.MobMixedMedia

/**
 * Loads the reader's ads ahead of use while the home screen is attached: one mixed media and one list-flow media
 * kept in the pool. Preloading is enabled while an activity is attached; the ads show on it.
 */
object ReaderPreloadManager {

    private var activity: Activity? = null

    private val listFlowPool = ArrayList<MobListFlowMedia>()

    private val mixedMedia by lazy { MobMixedMedia(ModuleMediaConfigHelper.getRewardVideoPositionId()) }

    private var mixedLoading = false

    private var listFlowLoading = false

    fun attach(activity: Activity) {
        this.activity = activity
        preloadMixedMedia()
        preloadListFlowMedia(activity)
    }

    fun release() {
        activity = null
    }

    fun preloadEnable(): Boolean = activity != null

    fun getActivity(): Activity = activity!!

    /** The preloaded mixed media while it holds a loaded ad. */
    fun getActiveMixedMedia(): MobMixedMedia? = mixedMedia.takeIf { it.isReady() }

    fun getPreloadedMedia(): MobMixedMedia = mixedMedia

    fun getListFlowPool(): ArrayList<MobListFlowMedia> = listFlowPool

    /** Takes a list-flow media out of the pool. */
    fun getCachedListFlowMedia(): MobListFlowMedia? = listFlowPool.removeFirstOrNull()

    private fun preloadMixedMedia() {
        if (mixedLoading || mixedMedia.isReady()) return
        mixedLoading = true
        mixedMedia.loadMixedMedia({ mixedLoading = false }, { _, _ -> mixedLoading = false })
    }

    private fun preloadListFlowMedia(activity: Activity) {
        val positionId = ModuleMediaConfigHelper.getListFlowPositionId()
        if (positionId.isEmpty() || listFlowLoading || listFlowPool.isNotEmpty()) return
        listFlowLoading = true
        val media = MobListFlowMedia(positionId)
        media.setRequestSuccessListener {
            listFlowLoading = false
            listFlowPool.add(media)
        }
        media.setRequestFailedListener { _, _ -> listFlowLoading = false }
        media.loadListFlowMedia(activity, SlotRequestParams())
    }
}

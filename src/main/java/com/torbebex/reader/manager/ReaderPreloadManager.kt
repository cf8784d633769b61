package com.torbebex.reader.manager

import android.app.Activity
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.youth.mob.basic.bean.params.SlotRequestParams
import com.youth.mob.media.type.listFlow.MobListFlowMedia
import com.youth.mob.media.type.mixed.MobMixedMedia

/**
 * Loads the reader's ads ahead of use while the home screen is attached: one mixed media and one list-flow media
 * kept in the pool, for the positions stored in the module media config (a changed position drops the other's ads).
 * Preloading is enabled while an activity is attached; the ads show on it.
 */
object ReaderPreloadManager {

    private var activity: Activity? = null

    private val listFlowPool = ArrayList<MobListFlowMedia>()

    private var mixedMedia = MobMixedMedia("")

    /** The positions whose loads are running. */
    private var mixedLoading = ""

    private var listFlowLoading = ""

    fun attach(activity: Activity) {
        this.activity = activity
        preloadMixedMedia()
        preloadListFlowMedia(activity)
    }

    fun release() {
        activity = null
    }

    /** Preloads for the positions stored now (the config's arrival) while an activity is attached. */
    fun preload() {
        activity?.let { attach(it) }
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
        val positionId = ModuleMediaConfigHelper.getRewardVideoPositionId()
        if (mixedMedia.getTopSource() != positionId) mixedMedia = MobMixedMedia(positionId).also { mixedMedia.release() }
        if (mixedLoading == positionId || mixedMedia.isReady()) return
        mixedLoading = positionId
        mixedMedia.loadMixedMedia({ if (mixedLoading == positionId) mixedLoading = "" }, { _, _ -> if (mixedLoading == positionId) mixedLoading = "" })
    }

    private fun preloadListFlowMedia(activity: Activity) {
        val positionId = ModuleMediaConfigHelper.getListFlowPositionId()
        listFlowPool.removeAll { it.getTopSource() != positionId }
        if (positionId.isEmpty() || listFlowLoading == positionId || listFlowPool.isNotEmpty()) return
        listFlowLoading = positionId
        val media = MobListFlowMedia(positionId)
        // A load for a position no longer stored is dropped.
        media.setRequestSuccessListener {
            if (listFlowLoading != positionId) return@setRequestSuccessListener
            listFlowLoading = ""
            listFlowPool.add(media)
        }
        media.setRequestFailedListener { _, _ -> if (listFlowLoading == positionId) listFlowLoading = "" }
        media.loadListFlowMedia(activity, SlotRequestParams())
    }
}

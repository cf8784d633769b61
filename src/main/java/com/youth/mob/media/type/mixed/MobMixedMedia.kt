/*
 * Loads one ad for a position through the GM platform in the shared platform map. It tries a
 * reward video first and requests an interstitial only when the reward video load fails. Whichever
 * loads is kept in one of two fields, and onLoaded resets the reward verdict and records the slot
 * parameters before the success callback runs. show() copies the stored extra parameters into the
 * held media, wires its events to the listener fields and shows it. release() destroys the media
 * and clears params and listeners, after which isReady() is false until another load.
 */
package com.youth.mob.media.type.mixed

import android.app.Activity
import com.youth.mob.basic.bean.MobPositionConfig
import com.youth.mob.basic.bean.MobSlotConfig
import com.youth.mob.basic.bean.params.MobMediaRequestParams
import com.youth.mob.basic.common.MobConstants
import com.youth.mob.basic.constants.MobMediaConstants
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveConfig
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveParams
import com.youth.mob.basic.media.interstitial.IInterstitialMedia
import com.youth.mob.basic.media.rewardVideo.IRewardVideoMedia

/**
 * The ad of a position that is either a reward video or, when none loads, an interstitial (through the SDK's GM
 * platform). Listeners set before show() get its show, click, reward verdict and close. release() drops the ad; a
 * new load fills the position again.
 */
class MobMixedMedia(private val positionId: String) {

    /**
     * A load sets rewardVideo when the reward video succeeds, and sets interstitial only from the
     * reward video's failure path.
     */
    private var rewardVideo: IRewardVideoMedia? = null
    private var interstitial: IInterstitialMedia? = null
    /**
     * Set false on each load and changed only by the reward video's award-verify callback, so an
     * interstitial never makes it true.
     */
    private var rewardVerify = false
    /**
     * Accumulates over insertExtraParams calls, with later keys overwriting earlier ones, and is
     * copied into a new map on each show, so params must be inserted before show().
     */
    private val extraParams = HashMap<String, Any>()

    private var showListener: (() -> Unit)? = null
    private var clickListener: (() -> Unit)? = null
    private var closeListener: (() -> Unit)? = null
    private var rewardListener: ((Boolean) -> Unit)? = null

    /** slot_id, slot_type, slot_platform, actual_slot_platform of the loaded ad. */
    var mediaParams: HashMap<String, String>? = null

    /**
     * Prefers the reward video's config; the interstitial's is used only when no reward video is
     * held, and it is null before any load.
     */
    val mediaImproveConfig: MobMediaImproveConfig? get() = rewardVideo?.improveConfig ?: interstitial?.improveConfig

    val mediaImproveParams: MobMediaImproveParams? get() = rewardVideo?.improveParams ?: interstitial?.improveParams

    fun isReady(): Boolean = rewardVideo != null || interstitial != null

    /**
     * The reward video's error code and message are dropped: only the interstitial's failure
     * reaches failedCallback. Example: the reward video fails with any code and the interstitial
     * loads, so successCallback runs once.
     */
    fun loadMixedMedia(successCallback: () -> Unit, failedCallback: (Int, String) -> Unit) {
        val platform = MobMediaConstants.platforms[MobConstants.PLATFORM_GM]
        if (platform == null) {
            failedCallback(-1, "GM platform not initialized")
            return
        }
        // The same request params serve both attempts.
        val requestParams = MobMediaRequestParams(MobPositionConfig(positionId))
        platform.loadRewardVideo(positionId, requestParams, { media ->
            rewardVideo = media
            onLoaded(media.slotConfig, successCallback)
        }, { _, _ ->
            platform.loadInterstitial(positionId, requestParams, { media ->
                interstitial = media
                onLoaded(media.slotConfig, successCallback)
            }, failedCallback)
        })
    }

    private fun onLoaded(slotConfig: MobSlotConfig, successCallback: () -> Unit) {
        // Reset so a verdict from an earlier ad is not reported for the newly loaded one.
        rewardVerify = false
        mediaParams = hashMapOf(
            "slot_id" to slotConfig.slotId,
            "slot_type" to slotConfig.slotType,
            "slot_platform" to slotConfig.slotPlatform,
            "actual_slot_platform" to slotConfig.actualSlotPlatform
        )
        successCallback()
    }

    /**
     * Empty string when nothing is loaded.
     */
    fun getMediaType(): String = when {
        rewardVideo != null -> MobConstants.MEDIA_REWARD_VIDEO
        interstitial != null -> MobConstants.MEDIA_INTERSTITIAL
        else -> ""
    }

    /** Whether the reward video was watched to its end. */
    fun getRewardVerify(): Boolean = rewardVerify

    /**
     * Zero when neither media is held.
     */
    fun getECPM(): Int = rewardVideo?.ECPM ?: interstitial?.getECPM() ?: 0

    fun getTopSource(): String = positionId

    fun insertExtraParams(params: Map<String, Any>) {
        extraParams.putAll(params)
    }

    fun setMediaShowListener(listener: () -> Unit) {
        showListener = listener
    }

    fun setMediaClickListener(listener: () -> Unit) {
        clickListener = listener
    }

    fun setMediaCloseListener(listener: () -> Unit) {
        closeListener = listener
    }

    fun setMediaRewardListener(listener: (Boolean) -> Unit) {
        rewardListener = listener
    }

    fun show(activity: Activity) {
        // The wired lambdas read the listener fields when each event fires, so a listener replaced
        // after show() still receives later events.
        rewardVideo?.let { media ->
            media.applyExtraParams(HashMap(extraParams))
            media.onClick = { clickListener?.invoke() }
            media.onAwardVerify = { verify ->
                rewardVerify = verify
                rewardListener?.invoke(verify)
            }
            media.onComplete = { closeListener?.invoke() }
            media.show(activity)
            // The reward video gets no show callback here; the show listener fires once, right
            // after show(), and only if the media reports itself shown.
            if (media.isShown) showListener?.invoke()
        }
        // The interstitial reports its show through its own callback rather than a check after
        // show().
        interstitial?.let { media ->
            media.updateExtraParams(HashMap(extraParams))
            media.showCallback = { showListener?.invoke() }
            media.clickCallback = { clickListener?.invoke() }
            media.closeCallback = { closeListener?.invoke() }
            media.show(activity)
        }
    }

    /**
     * Because the media callbacks read the listener fields when they fire, nulling them here
     * silences any event that arrives after release.
     */
    fun release() {
        rewardVideo?.destroy()
        interstitial?.destroy()
        rewardVideo = null
        interstitial = null
        extraParams.clear()
        showListener = null
        clickListener = null
        closeListener = null
        rewardListener = null
    }
}

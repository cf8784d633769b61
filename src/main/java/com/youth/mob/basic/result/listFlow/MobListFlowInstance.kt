package com.youth.mob.basic.result.listFlow

import android.app.Activity
import android.view.ViewGroup
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.youth.mob.basic.bean.params.SlotRequestParams
import com.youth.mob.basic.common.MobConstants
import com.youth.mob.basic.constants.MobMediaConstants
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveParams

/**
 * A list-flow ad for one slot, loaded through the SDK's GM platform and shown as a template reward video: show,
 * click, reward (once the video has played) and close reach the listeners; on the show the media-status listener
 * gets the ad's parse result (its action type).
 */
class MobListFlowInstance(private val slotId: String) {

    private var ad: NativeUnifiedADData? = null
    private var shown = false

    var eCPM: Int? = null
        private set

    private var loadSuccessListener: (() -> Unit)? = null
    private var loadFailListener: ((Int, String) -> Unit)? = null
    private var showListener: (() -> Unit)? = null
    private var clickListener: (() -> Unit)? = null
    private var rewardListener: ((Boolean) -> Unit)? = null
    private var closeListener: (() -> Unit)? = null
    private var mediaStatusListener: ((HashMap<String, Any>) -> Unit)? = null

    fun setLoadSuccessListener(listener: () -> Unit) {
        loadSuccessListener = listener
    }

    fun setLoadFailListener(listener: (Int, String) -> Unit) {
        loadFailListener = listener
    }

    fun setAdShowListener(listener: () -> Unit) {
        showListener = listener
    }

    fun setAdClickListener(listener: () -> Unit) {
        clickListener = listener
    }

    fun setAdRewardListener(listener: (Boolean) -> Unit) {
        rewardListener = listener
    }

    fun setAdCloseListener(listener: () -> Unit) {
        closeListener = listener
    }

    fun setMediaStatusListener(listener: (HashMap<String, Any>) -> Unit) {
        mediaStatusListener = listener
    }

    /** The test network takes no display settings, so [params] set nothing here. */
    fun loadListFlowMedia(activity: Activity, params: SlotRequestParams) {
        val platform = MobMediaConstants.platforms[MobConstants.PLATFORM_GM]
        if (platform == null) {
            loadFailListener?.invoke(-1, "GM platform not initialized")
            return
        }
        platform.loadListFlow(slotId, { loaded, _ ->
            ad = loaded
            eCPM = loaded.ecpm
            loadSuccessListener?.invoke()
        }, { code, message -> loadFailListener?.invoke(code, message) })
    }

    fun isAdReady(): Boolean = ad != null && !shown

    /** With a [container] the ad's view goes into it (a template in the page) instead of playing full-screen. */
    fun show(activity: Activity, container: ViewGroup? = null) {
        val current = ad ?: return
        shown = true
        container?.addView(current.view(activity))
        current.onEvent = { event ->
            when (event) {
                NativeUnifiedADData.EVENT_SHOW -> {
                    showListener?.invoke()
                    mediaStatusListener?.invoke(
                        hashMapOf(MobConstants.TYPE_PARSE_RESULT to MobMediaImproveParams(current.linkActionType))
                    )
                }
                NativeUnifiedADData.EVENT_CLICK -> clickListener?.invoke()
                NativeUnifiedADData.EVENT_COMPLETE -> rewardListener?.invoke(true)
                NativeUnifiedADData.EVENT_CLOSE -> closeListener?.invoke()
            }
        }
        current.show()
    }

    fun destroy() {
        ad?.onEvent = null
        ad = null
    }
}

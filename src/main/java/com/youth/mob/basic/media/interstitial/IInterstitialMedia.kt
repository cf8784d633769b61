/*
 * The interstitial contract that GMPlatform.loadInterstitial hands to the host. It holds the slot
 * and request config, the impression and click flags, the host's show, click and close callbacks
 * and media-status listener, and the improve config and parse result, with show, release and
 * destroy to drive it.
 */
package com.youth.mob.basic.media.interstitial

import android.app.Activity
import com.youth.mob.basic.bean.MobSlotConfig
import com.youth.mob.basic.bean.params.MobMediaRequestParams
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveConfig
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveParams
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveReward

/** A loaded interstitial ad. Timestamps come from SystemClock.elapsedRealtime(). */
interface IInterstitialMedia {
    val slotConfig: MobSlotConfig
    val mediaRequestParams: MobMediaRequestParams
    val mediaId: String
    var isImpressed: Boolean
    var isClicked: Boolean
    var isMuted: Boolean
    var showTimestamp: Long
    var loadTimestamp: Long
    var showCallback: (() -> Unit)?
    var clickCallback: (() -> Unit)?
    var closeCallback: (() -> Unit)?
    var mediaStatusListener: ((HashMap<String, Any>) -> Unit)?
    val improveConfig: MobMediaImproveConfig?
    val improveParams: MobMediaImproveParams?

    fun show(activity: Activity)
    fun onImproveReward(mediaImproveReward: MobMediaImproveReward?)
    fun updateExtraParams(extraParams: HashMap<String, Any>)
    /**
     * The parameter is nullable, so a slot without an improve config can pass null.
     */
    fun updateImproveConfig(mediaImproveConfig: MobMediaImproveConfig?)
    fun isTimedOut(): Boolean
    fun getECPM(): Int
    fun release()
    fun destroy()
}

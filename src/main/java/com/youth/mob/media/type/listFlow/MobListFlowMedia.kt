package com.youth.mob.media.type.listFlow

import android.app.Activity
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.youth.mob.basic.bean.params.SlotRequestParams
import com.youth.mob.basic.common.MobConstants
import com.youth.mob.basic.constants.MobMediaConstants
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveConfig
import com.youth.mob.basic.manager.improve.bean.MobMediaImproveParams

/**
 * A list-flow ad of a position, loaded through the SDK's GM platform (filled by the GDT network). The loaded ad is
 * [originalObject]; the app fields stay null while the ad carries no app information.
 */
class MobListFlowMedia(private val positionId: String) {

    private var successListener: (() -> Unit)? = null
    private var failedListener: ((Int, String) -> Unit)? = null

    var originalObject: Any? = null
        private set

    /** slot_id, slot_type, slot_platform, actual_slot_platform of the loaded ad. */
    var mediaParams: HashMap<String, String>? = null

    var mediaImproveConfig: MobMediaImproveConfig? = null

    var mediaImproveParams: MobMediaImproveParams? = null

    var appName: String? = null
    var packageName: String? = null
    var publisher: String? = null
    var versionName: String? = null
    var privacyLink: String? = null
    var permissionLink: String? = null
    var functionDescLink: String? = null

    fun setRequestSuccessListener(listener: () -> Unit) {
        successListener = listener
    }

    fun setRequestFailedListener(listener: (Int, String) -> Unit) {
        failedListener = listener
    }

    /** The test network takes no display settings, so [params] set nothing here. */
    fun loadListFlowMedia(activity: Activity, params: SlotRequestParams) {
        val platform = MobMediaConstants.platforms[MobConstants.PLATFORM_GM]
        if (platform == null) {
            failedListener?.invoke(-1, "GM platform not initialized")
            return
        }
        platform.loadListFlow(positionId, { ad: NativeUnifiedADData, config ->
            originalObject = ad
            mediaImproveConfig = config?.improve
            mediaParams = hashMapOf(
                "slot_id" to ad.slotId,
                "slot_type" to MobConstants.MEDIA_LIST_FLOW,
                "slot_platform" to MobConstants.PLATFORM_GM,
                "actual_slot_platform" to MobConstants.PLATFORM_YLH
            )
            mediaImproveParams = MobMediaImproveParams(ad.linkActionType)
            successListener?.invoke()
        }, { code, message -> failedListener?.invoke(code, message) })
    }

    fun getECPM(): Int = (originalObject as? NativeUnifiedADData)?.ecpm ?: 0

    fun getTopSource(): String = positionId
}

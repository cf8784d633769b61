package com.youth.mob.basic

import com.qq.e.ads.nativ.NativeUnifiedADData
import com.youth.mob.basic.bean.MobSlotMediaConfig
import com.youth.mob.basic.bean.params.MobMediaRequestParams
import com.youth.mob.basic.media.interstitial.IInterstitialMedia
import com.youth.mob.basic.media.rewardVideo.IRewardVideoMedia

/**
 * An ad platform of the SDK, registered in MobMediaConstants.platforms under its code: loads ads for a slot, each with
 * the slot's config from the backend. Results come back on the main thread; failures as code and message.
 */
interface IPlatform {

    fun loadListFlow(slotId: String, onSuccess: (NativeUnifiedADData, MobSlotMediaConfig?) -> Unit, onFail: (Int, String) -> Unit)

    fun loadRewardVideo(
        slotId: String, requestParams: MobMediaRequestParams,
        onSuccess: (IRewardVideoMedia) -> Unit, onFail: (Int, String) -> Unit
    )

    fun loadInterstitial(
        slotId: String, requestParams: MobMediaRequestParams,
        onSuccess: (IInterstitialMedia) -> Unit, onFail: (Int, String) -> Unit
    )
}

package com.youth.mob.basic.bean

import com.youth.mob.basic.bean.log.MobSlotLog

/**
 * The slot an ad was loaded from: slotPlatform is the SDK platform that loaded it, actualSlotPlatform the ad network
 * that delivered it; slotPrice is its eCPM.
 */
class MobSlotConfig(
    val slotId: String,
    val slotType: String,
    val slotPrice: Int,
    val slotAppId: String,
    val slotPlatform: String,
    val actualSlotPlatform: String,
    val mobSlotLog: MobSlotLog? = null
) {
    val key: String get() = "${slotPlatform}_$slotId"
}

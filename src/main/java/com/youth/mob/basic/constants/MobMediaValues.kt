/*
 * Premium ratios; the bidding ratio re-reads global configs, else 0.15.
 */
package com.youth.mob.basic.constants

object MobMediaValues {

    const val defaultPremiumRatio = 0.6f

    val biddingPricePremiumRatio: Double
        get() = MobMediaConstants.globalConfigs?.loadBiddingPricePremiumRatio() ?: 0.15
}

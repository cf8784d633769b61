/*
 * Holds the bidding price premium ratio, read via loadBiddingPricePremiumRatio.
 */
package com.youth.mob.basic.bean

class MobGlobalConfigs(private val biddingPricePremiumRatio: Double) {

    fun loadBiddingPricePremiumRatio(): Double = biddingPricePremiumRatio
}

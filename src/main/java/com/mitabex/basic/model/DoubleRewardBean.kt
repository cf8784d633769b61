package com.mitabex.basic.model

/** Coins of a double-reward offer: type 2 offers only the doubled claim. */
class DoubleRewardBean(@JvmField val baseScore: Int = 0, @JvmField val highScore: Int = 0, @JvmField val type: Int = 0) {

    fun getBaseScore(): Int = baseScore

    fun getHighScore(): Int = highScore
}

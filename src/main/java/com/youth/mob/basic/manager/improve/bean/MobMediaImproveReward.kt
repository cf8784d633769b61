package com.youth.mob.basic.manager.improve.bean

/** The host's verdict on an improve offer. */
class MobMediaImproveReward(val rewardVerify: Boolean)

package com.youth.mob.basic.manager.improve.bean

/** An improve offer: try the advertised app for trialTime seconds to get awardAmount awardUnit (awardType 2: "up to"). */
class MobMediaImproveConfig(
    val trialTime: Int = 0,
    val awardAmount: Int = 0,
    val awardUnit: String = "",
    val awardType: Int = 1
)

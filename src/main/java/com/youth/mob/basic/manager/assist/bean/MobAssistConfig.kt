package com.youth.mob.basic.manager.assist.bean

/**
 * Assist ("助力") config of an ad: status 1 is active. A CTR assist pays ctrScoreTimes on click; a CVR one pays
 * cvrScoreTimes once the user has tried the ad for cvrDuration seconds.
 */
class MobAssistConfig(
    val assistId: String = "",
    val assistUniqueId: String = "",
    val traceId: String = "",
    val assistStatus: Int = 0,
    val ctrScoreTimes: Int = 0,
    val ctrTips: String = "",
    val cvrScoreTimes: Int = 0,
    val cvrTips: String = "",
    val cvrDuration: Int = 0
)

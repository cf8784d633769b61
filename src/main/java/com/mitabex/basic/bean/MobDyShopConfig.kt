package com.mitabex.basic.bean

/** The Douyin shop page: coins, the three tasks (first card, browse, order) and the ad position. */
class MobDyShopConfig(var score: Int = 0, var list: List<MobDyShopRedTask>? = null, var positionId: String? = null)

/** status: 0 not met, 1 claimable, 2 claimed; time is the browse seconds. */
class MobDyShopRedTask(
    var title: String? = null,
    var titleNum: Int = 0,
    var titleTotal: Int = 0,
    var status: Int = 0,
    var score: String? = null,
    var time: Int? = null,
    var rewardAction: String? = null
)

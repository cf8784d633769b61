package com.youth.mob.basic.bean.params

import com.youth.mob.basic.bean.MobPositionConfig

/**
 * A media request: cacheDuration (s) is how long a loaded ad stays usable, timeLimit (s) how long after its show
 * a reward video's trial time is over; null or 0 means no limit.
 */
class MobMediaRequestParams(
    val positionConfig: MobPositionConfig,
    val cacheDuration: Int? = null,
    val timeLimit: Int? = null
)

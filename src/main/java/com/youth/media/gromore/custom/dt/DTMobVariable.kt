package com.youth.media.gromore.custom.dt

/**
 * 点推GroMore对应模板可能需要用到的一些变量存储
 */
object DTMobVariable {

    /**
     * 上次请求时间（用于限制最小请求间隔）
     */
    var lastRequestTime: Long = 0

}

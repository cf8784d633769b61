/*
 * Reader settings kept in their own preferences file through ParamsHelper.
 */
package com.torbebex.basic.utils.params

import com.torbebex.basic.utils.params.helper.ParamsHelper

object ReaderParamsUtil {

    private val paramsHelper = ParamsHelper("DT_ReaderParams")

    /** 阅读器夜间模式 (1 开启) */
    val nightMode = paramsHelper.ParamsInt("reader_night_mode", 0)

    /** 免广告时段开始时间 (SystemClock.elapsedRealtime)，-1 表示无 */
    private val adFreeStartTime = paramsHelper.ParamsLong("ad_free_start_time", -1L)

    fun isNightMode(): Boolean = nightMode.get() == 1

    /**
     * Hands out the private entry itself, so callers can both read and set the start time.
     */
    fun getAdFreeStartTimeParam(): ParamsHelper.ParamsLong = adFreeStartTime
}

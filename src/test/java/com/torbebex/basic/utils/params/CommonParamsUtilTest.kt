/*
 * Checks, by moving the default time zone, that readerTaskRewardCount holds its value only on the
 * day it was set, while taskCenterGuideCount keeps its value across days.
 */
package com.torbebex.basic.utils.params

import java.util.TimeZone
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonParamsUtilTest {
    @Test
    fun todayValueFallsBackOnAnotherDayWhilePlainValueStays() {
        val zone = TimeZone.getDefault()
        try {
            // UTC-12 and UTC+14 are 26 hours apart, so "now" falls on different days in them
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"))
            CommonParamsUtil.readerTaskRewardCount.set(3)
            CommonParamsUtil.taskCenterGuideCount.setValue(2)
            assertEquals(3, CommonParamsUtil.readerTaskRewardCount.get())

            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"))
            // Under UTC+14 today is a later date, so the day-bound value reads 0.
            assertEquals(0, CommonParamsUtil.readerTaskRewardCount.get())
            assertEquals(2, CommonParamsUtil.taskCenterGuideCount.getValue())
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assert fails.
            TimeZone.setDefault(zone)
        }
    }
}

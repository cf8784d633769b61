package com.youth.mob.basic.manager.report

import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResult
import com.youth.mob.basic.bean.log.MobDurationLog

/** Sends the SDK's events and foreground durations to the backend; nothing waits for the answer. */
object MobMediaReportHelper {

    fun reportEvent(event: String, vararg values: String) {
        ApiService.getInstance().reportMobEvent(event, values.joinToString(",")).handleResult({})
    }

    fun reportDuration(durationLog: MobDurationLog) {
        ApiService.getInstance().reportMobDuration(durationLog.startTime, durationLog.duration).handleResult({})
    }
}

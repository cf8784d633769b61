// Stands in for the backend's part of the mob SDK (not available): pays each assist reward once and keeps the
// SDK's reports (events, durations, assist events) in arrival order.
package com.mitabex.server

object MobReports {

    private val rewarded get() = StubServer.data.rewarded

    /** Every report's query parameters (kept in ServerData, so each start begins afresh). */
    val reports get() = StubServer.data.reports

    fun assistClick(c: Call) = mapOf("rewarded" to (c.params["assist_uniq_id"] in rewarded))

    fun assistReward(c: Call): Any? {
        if (!rewarded.add(c.str("assist_uniq_id"))) throw Fail(409, "奖励已发放")
        return null
    }

    fun record(c: Call): Any? {
        reports.add(c.params)
        return null
    }
}

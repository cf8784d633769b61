// Stands in for the backend's seven-day sign-in (not available): keeps the days signed in the current cycle.
package com.mitabex.server

import java.time.LocalDate

object SignIn {
    /** Cash (yuan) of each day of the cycle. */
    private val amounts = listOf("0.3", "0.5", "0.8", "1", "1.5", "2", "5")

    private val data get() = StubServer.data

    private fun signedToday() = data.lastSigned == LocalDate.now()

    /** Days signed in the cycle shown today; after the seventh day a new cycle starts. */
    private fun cycleDays() = if (!signedToday() && data.signDays == amounts.size) 0 else data.signDays

    fun config(): Map<String, Any?> {
        val done = cycleDays()
        val today = if (signedToday()) done - 1 else done
        return mapOf(
            "signed" to if (signedToday()) 2 else 1,
            "maxRewardAmount" to amounts.last(),
            "signDays" to amounts.mapIndexed { i, amount ->
                mapOf("rewardAmount" to amount, "today" to if (i == today) 1 else 0, "status" to if (i < done) 2 else 1)
            },
            "remindConfig" to mapOf("param" to "签到领现金", "status" to 1)
        )
    }

    fun sign(): Map<String, Any?> {
        if (signedToday()) throw Fail(409, "今日已签到")
        data.signDays = cycleDays() + 1
        data.lastSigned = LocalDate.now()
        return config()
    }
}

package com.torbebex.basic.bean.response.actual

/** The seven-day sign-in state from the server: signed 2 means today is signed. */
class SignConfig(
    var signed: Int = 0,
    var maxRewardAmount: String? = null,
    var signDays: List<SignDay> = emptyList(),
    var remindConfig: RemindConfig? = null
)

/** One day: status 2 is signed; today 1 marks today. */
class SignDay(var rewardAmount: String? = null, var today: Int = 0, var status: Int = 0)

/** The calendar reminder: param is the reminder title. */
class RemindConfig(var param: String? = null, var status: Int = 0)

package com.youth.mob.basic.bean.log

/** A stay of the app in the foreground: start and duration in seconds. */
class MobDurationLog(val startTime: Long, val duration: Long)

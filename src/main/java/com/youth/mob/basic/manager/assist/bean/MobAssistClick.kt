package com.youth.mob.basic.manager.assist.bean

/** The backend's click config for an assisted ad: whether its assist reward is already paid. */
class MobAssistClick(val rewarded: Boolean = false)

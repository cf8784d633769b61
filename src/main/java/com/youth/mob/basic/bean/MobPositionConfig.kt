package com.youth.mob.basic.bean

/** The app's ad position a request is made for. */
class MobPositionConfig(val positionId: String)

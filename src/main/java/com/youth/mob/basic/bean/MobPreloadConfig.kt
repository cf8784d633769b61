package com.youth.mob.basic.bean

/** A position whose ads are loaded ahead of use (no preloading runs in this build). */
class MobPreloadConfig

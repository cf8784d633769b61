package com.youth.mob.basic.manager.assist.bean.dissect

/** Settings for collecting ad material details (none are collected in this build). */
class MobDissectCollect

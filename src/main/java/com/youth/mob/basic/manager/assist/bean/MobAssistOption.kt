package com.youth.mob.basic.manager.assist.bean

/** The app-wide assist switch (status 1 is on) and the ratio applied to every assist score. */
class MobAssistOption(val assistStatus: Int = 0, val scoreRatio: Int = 1) {

    fun checkParamsValidity(): Boolean = scoreRatio > 0
}

package com.calmeno.novel.task.reward.impl

/** A page that offers the floating reward task. */
enum class RewardScene(val title: String) {
    BOOKSTORE("逛书城领金币")
}

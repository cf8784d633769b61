package com.mitabex.basic.model

/** A row of the coin (type 0 gain, else spending) or cash income list. */
data class IncomeItem(val title: String? = null, val time: String? = null, val score: String? = null, val type: Int = 0)

/** A withdraw amount; is_tomorrow 1 means it can be withdrawn from tomorrow. */
data class NewWithDrawItem(
    val money: String? = null, val icon: String? = null, val msg: String? = null, val label: String? = null,
    val leftTopLabel: String? = null, val is_tomorrow: Int = 0
)

data class WithdrawItemConfig(val topTitle: String? = null, val title: String? = null, val label: String? = null)

/** The withdraw page: cash amounts, VIP time and WeChat entries. */
data class WithdrawConfig(
    val items: List<NewWithDrawItem> = emptyList(), val vipTimes: List<WithdrawItemConfig> = emptyList(),
    val wechat: List<WithdrawItemConfig> = emptyList()
)

// Stands in for the app's backend server (not available): the account's income list and withdraw options, read
// from server/account.txt, with the shop rewards and reward boxes the user has claimed listed as coin income.
package com.mitabex.server

object AccountData {
    private val rows = AccountData::class.java.getResourceAsStream("/server/account.txt")!!.bufferedReader(Charsets.UTF_8)
        .readLines().filter { it.isNotBlank() && !it.startsWith("#") }.map { it.split("\t") }

    private fun rows(kind: String) = rows.filter { it[0] == kind }.map { row -> row.map { it.ifEmpty { null } } }

    /** type 0 coins, 1 cash; claimed shop rewards and boxes come first as coin gains. */
    fun income(data: ServerData, type: Int): List<Map<String, Any?>> {
        val claimed = if (type != 0) emptyList() else data.shopTasks.filter { it.status == 2 }
            .map { mapOf("title" to it.title, "time" to "今天", "score" to it.score.toString(), "type" to 0) } +
            data.openedBoxes.map { (i, score) -> mapOf("title" to data.boxTitle(i), "time" to "今天", "score" to score.toString(), "type" to 0) }
        return claimed + rows("income").filter { it[1] == type.toString() }
            .map { mapOf("title" to it[2], "time" to it[3], "score" to it[4], "type" to it[5]!!.toInt()) }
    }

    fun withdraw(): Map<String, Any?> = mapOf(
        "items" to rows("withdraw").map {
            mapOf("money" to it[1], "icon" to it[2], "msg" to it[3], "label" to it[4], "leftTopLabel" to it[5],
                "is_tomorrow" to it[6]!!.toInt())
        },
        "vipTimes" to rows("vip").map { mapOf("topTitle" to it[1], "title" to it[2], "label" to it[3]) },
        "wechat" to rows("wechat").map { mapOf("topTitle" to it[1], "title" to it[2], "label" to it[3]) },
    )
}

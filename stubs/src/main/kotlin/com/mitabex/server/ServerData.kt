// Stands in for the app's backend server (not available): the books, chapters, categories, channel cards, shop
// tasks, reward boxes, ad slot configs, the mob SDK's assist option and user it serves, read from server/data.txt, with the state the app changes.
package com.mitabex.server

import java.time.LocalDate
import java.util.concurrent.CopyOnWriteArrayList
import java.util.UUID

class Book(val id: String, val title: String, val author: String, val category: String, val serial: Boolean,
           val words: Int, val cover: String, val intro: String) {

    fun detail() = mapOf("bookId" to id, "catalogId" to id, "name" to title, "author" to author, "category" to category,
        "serial" to serial, "wordCount" to words, "cover" to cover, "intro" to intro)

    fun listItem() = mapOf("book_id" to id, "book_name" to title, "author" to author, "category" to category,
        "is_serial" to serial, "word_count" to words, "cover" to cover, "intro" to intro, "long_intro" to intro)
}

class Card(val channel: String, val viewType: Int, val title: String, val more: String, val bookIds: List<String>) {
    fun json(data: ServerData) = mapOf("view_type" to viewType, "title" to title, "more_params" to more,
        "books" to bookIds.map { data.book(it).listItem() }, "rank" to if (viewType == 2) Bookstore.rankJson(data, channel) else null)
}

class ShopTask(val action: String, val title: String, val total: Int, var done: Int, val score: Int, val time: Int) {
    /** 0 not yet met, 1 claimable, 2 claimed. */
    var status = if (done >= total) 1 else 0
}

class ServerData(private val rows: List<List<String>>) {

    val books = rows.filter { it[0] == "book" }.map { Book(it[1], it[2], it[3], it[4], it[5] == "1", it[6].toInt(), it[7], it[8]) }
    val categories = rows.filter { it[0] == "category" }.map { it[1] }
    val cards = rows.filter { it[0] == "card" }.map { Card(it[1], it[2].toInt(), it[3], it[4], it.getOrElse(5) { "" }.split(",").filter { it.isNotEmpty() }) }
    val ranks = rows.filter { it[0] == "rank" }.map { Rank(it[1], it[2], it[3].split(","), it[4].split(",")) }
    private val chapterRows = rows.filter { it[0] == "chapter" }
    private val userRow = rows.first { it[0] == "user" }
    private val positionId = rows.first { it[0] == "shop" }[1]

    var loggedIn = true
    var coins = userRow[3].toInt()
    var shopTasks = newShopTasks()
    /** Books handed out by the bookstore's refresh so far. */
    var refreshed = 0
    /** Sign-in: days signed in the current cycle, and the day last signed. */
    var signDays = 0
    var lastSigned: LocalDate? = null
    /** Mob SDK: assist ids already paid, and every report's query parameters in arrival order. */
    val rewarded = HashSet<String>()
    val reports = CopyOnWriteArrayList<Map<String, String>>()
    /** Opened reward boxes: index to the coins credited. */
    val openedBoxes = LinkedHashMap<Int, Int>()
    private val boxRows = rows.filter { it[0] == "box" }

    private fun newShopTasks() = rows.filter { it[0] == "shoptask" }
        .map { ShopTask(it[1], it[2], it[3].toInt(), it[4].toInt(), it[5].toInt(), it[6].toInt()) }

    fun book(id: String) = books.firstOrNull { it.id == id } ?: throw Fail(404, "书籍不存在")

    /** A book's chapters as (title, text). */
    fun chapters(bookId: String) = chapterRows.filter { it[1] == bookId }.map { it[2] to it[3].replace("\\n", "\n") }

    /** The mob SDK's assist and improve config of an ad slot; each ad loaded gets its own assist ids. */
    fun mobSlotConfig(slotId: String): Map<String, Any?> {
        val row = rows.firstOrNull { it[0] == "mobslot" && it[1] == slotId } ?: return emptyMap()
        val uniqueId = UUID.randomUUID().toString()
        return mapOf(
            "assist" to mapOf("assistId" to "assist-$slotId", "assistUniqueId" to uniqueId, "traceId" to "trace-$uniqueId",
                "assistStatus" to row[2].toInt(), "ctrScoreTimes" to row[3].toInt(), "ctrTips" to row[4],
                "cvrScoreTimes" to row[5].toInt(), "cvrTips" to row[6], "cvrDuration" to row[7].toInt()),
            "improve" to mapOf("trialTime" to row[8].toInt(), "awardAmount" to row[9].toInt(), "awardUnit" to row[10],
                "awardType" to row[11].toInt())
        )
    }

    /** The mob SDK's app-wide assist option: its switch and the ratio applied to every assist score. */
    fun assistOption() = rows.first { it[0] == "assist" }.let { mapOf("assistStatus" to it[1].toInt(), "scoreRatio" to it[2].toInt()) }

    /** The module media config: its values by name, and the reader's inner-media rules in order. */
    fun mediaConfig() = rows.filter { it[0] == "media" }.associate { it[1] to (it[2].toIntOrNull() ?: it[2]) } +
        ("reader_inner_media_rules" to rows.filter { it[0] == "mediarule" }.map { mapOf("sequence" to it[1].toInt(), "interval" to it[2].toInt()) })

    fun channelBooks(channel: String) = cards.filter { it.channel == channel }.flatMap { it.bookIds }.distinct().map { book(it) }

    /** The books of the channel's paged (type 4) card, whose pages follow on from the ones the card shows. */
    fun pagedCardBooks(channel: String) = cards.firstOrNull { it.channel == channel && it.viewType == 4 }?.bookIds.orEmpty().map { book(it) }

    fun user(): Map<String, Any?> {
        if (!loggedIn) throw Fail(401, "登录已失效，请重新登录")
        return mapOf("uid" to userRow[1], "name" to userRow[2], "coin" to coins)
    }

    /** Ends the session; clear also drops the account's coins and task progress. */
    fun logout(clear: Boolean) {
        loggedIn = false
        if (clear) {
            coins = 0
            shopTasks = newShopTasks()
            openedBoxes.clear()
        }
    }

    fun shopConfig() = mapOf("positionId" to positionId, "score" to coins, "list" to shopTasks.map {
        mapOf("rewardAction" to it.action, "title" to it.title, "titleNum" to it.done, "titleTotal" to it.total,
            "status" to it.status, "score" to it.score.toString(), "time" to it.time)
    })

    /** A timed (browse) task is claimable once the app has timed it; others only when met. */
    fun shopReward(action: String): Map<String, Any?> {
        val task = shopTasks.firstOrNull { it.action == action } ?: throw Fail(404, "任务不存在")
        if (task.status == 2) throw Fail(409, "奖励已领取")
        if (task.status == 0 && task.time == 0) throw Fail(403, "暂未满足领取条件")
        task.status = 2
        task.done = task.total
        coins += task.score
        return mapOf("score" to task.score.toString(), "coin" to coins)
    }

    /** The welfare tab's boxes; an opened one has status 2. */
    fun boxes() = boxRows.map {
        mapOf("index" to it[1].toInt(), "status" to if (it[1].toInt() in openedBoxes) 2 else 1, "score" to it[2].toInt(),
            "score_type" to it[3].toInt(), "tip" to it[4])
    }

    fun boxTitle(index: Int) = boxRow(index)[4]

    private fun boxRow(index: Int) = boxRows.firstOrNull { it[1].toInt() == index } ?: throw Fail(404, "宝箱不存在")

    /** Credits a box's score once, doubled when the user watched the reward ad. */
    fun openBox(index: Int, doubled: Boolean): Map<String, Any?> {
        val row = boxRow(index)
        if (index in openedBoxes) throw Fail(409, "奖励已领取")
        val score = row[2].toInt() * if (doubled) 2 else 1
        openedBoxes[index] = score
        coins += score
        return mapOf("score" to score.toString(), "coin" to coins)
    }

    companion object {
        fun load() = ServerData(ServerData::class.java.getResourceAsStream("/server/data.txt")!!.bufferedReader(Charsets.UTF_8)
            .readLines().filter { it.isNotBlank() && !it.startsWith("#") }.map { it.split("\t") })
    }
}

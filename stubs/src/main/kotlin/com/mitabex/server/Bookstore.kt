// Stands in for the app's backend server (not available): the bookstore's channels, rank boards and refresh batches,
// from the card and rank rows of server/data.txt.
package com.mitabex.server

/** A rank board of a channel: its books in rank order; subs are the subcategory tabs it offers. */
class Rank(val channel: String, val primary: String, val subs: List<String>, val bookIds: List<String>)

object Bookstore {

    fun channels(data: ServerData) = data.cards.map { it.channel }.distinct()

    fun rankJson(data: ServerData, channel: String) =
        data.ranks.filter { it.channel == channel }.map { mapOf("primaryCategory" to it.primary, "subcategory" to it.subs) }

    /** Books of the channel's boards named primary ("" for all boards), of category sub ("全部" for any). */
    fun rankBooks(data: ServerData, channel: String, primary: String, sub: String) =
        data.ranks.filter { it.channel == channel && (primary.isEmpty() || it.primary == primary) }
            .flatMap { it.bookIds }.distinct().map { data.book(it) }.filter { sub == "全部" || it.category == sub }

    /** The next six books of the channel ("" for all books), going round. */
    fun refresh(data: ServerData, type: String): List<Book> {
        val pool = if (type.isEmpty()) data.books else data.channelBooks(type)
        data.refreshed += 6
        return List(minOf(6, pool.size)) { pool[(data.refreshed + it) % pool.size] }
    }
}

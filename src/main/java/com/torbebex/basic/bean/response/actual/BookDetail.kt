/*
 * The server's description of a book, decoded by Gson; transform turns it into a new Book for the
 * shelf, reader or cover.
 */
package com.torbebex.basic.bean.response.actual

import com.torbebex.basic.bean.Book

/** A book as the server describes it (cover page, category lists, catalog). */
class BookDetail(
    var bookId: String = "",
    var catalogId: String = "",
    var name: String? = null,
    var author: String? = null,
    var cover: String? = null,
    var intro: String? = null,
    var category: String? = null,
    var wordCount: Long = 0,
    var serial: Boolean = false
) {
    /**
     * Maps intro to description and category to majorCategory. Book fields this class lacks keep
     * their defaults, and id stays 0, so Room inserts it as a new row.
     */
    fun transform(): Book = Book().also {
        it.bookId = bookId
        it.catalogId = catalogId
        it.name = name
        it.author = author
        it.cover = cover
        it.description = intro
        it.majorCategory = category
        it.wordNumber = wordCount
        it.serial = serial
    }
}

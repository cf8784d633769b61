/*
 * Holds the book open in the reader and its own copy of the chapter list; openBook replaces both
 * and closeBook clears them.
 */
package com.torbebex.reader.reader

import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Chapter

/** The book open in the reader and its chapters. */
object ReaderStatus {

    private var book: Book? = null
    private val chapterList = ArrayList<Chapter>()

    /** The chapter being read. */
    var sequence = 0

    val chapterCount: Int
        get() = chapterList.size

    /**
     * Throws when no book is open; check isBookReady first.
     */
    fun getBook(): Book = book!!

    fun isBookReady(): Boolean = book != null

    fun getChapterList(): ArrayList<Chapter> = chapterList

    fun openBook(book: Book, chapters: List<Chapter>) {
        this.book = book
        chapterList.clear()
        chapterList.addAll(chapters)
    }

    fun closeBook() {
        book = null
        chapterList.clear()
    }
}

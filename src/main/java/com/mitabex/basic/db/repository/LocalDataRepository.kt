package com.mitabex.basic.db.repository

import com.mitabex.basic.AppCons
import com.mitabex.basic.db.database.BookDatabase
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.History
import com.torbebex.basic.bean.User
import net.ralterio.kit.constants.Constants

/** The app's local storage: bookshelf, reading history and user, all in BookDatabase. */
object LocalDataRepository {

    private val database: BookDatabase
        get() = BookDatabase.getDatabase(BasicApplication.getApplication())

    fun loadBook(bookId: String): Book? = database.getBookDao().getBookById(bookId)

    fun queryBook(bookId: String): Book? = database.getBookDao().findBookById(bookId)

    /** Returns the new row id, or Constants.BOOK_EXISTS when the book is already stored. */
    fun insertBook(book: Book): Long {
        if (loadBook(book.bookId) != null) {
            return Constants.BOOK_EXISTS
        }
        return database.getBookDao().insert(book).also { if (it > 0) AppCons.setBookshelfChanged(true) }
    }

    fun updateBook(book: Book): Int = database.getBookDao().update(book)

    /** True when a row was removed; then, as after a new row, home refreshes the bookshelf (AppCons). */
    fun deleteBook(bookId: String): Boolean =
        (database.getBookDao().deleteBook(bookId) > 0).also { if (it) AppCons.setBookshelfChanged(true) }

    fun insertHistory(history: History): Long = database.getHistoryDao().insertHistory(history)

    fun queryHistory(bookId: String): History? = database.getHistoryDao().getHistoryByBookId(bookId)

    /** Newest first; "total" lists every type. */
    fun queryHistories(browseType: String): MutableList<History>? {
        val historyDao = database.getHistoryDao()
        return if (browseType == "total") historyDao.getAllHistories() else historyDao.getHistoryByType(browseType)
    }

    fun deleteHistories(histories: List<History>) {
        database.getHistoryDao().delete(histories)
    }

    fun queryUser(): User? = database.getUserDao().getUser()
}

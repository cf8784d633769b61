/*
 * Room queries on the book table that add reads, counts and deletes to the inherited writes; the
 * bookType column separates 'local' books from all others.
 */
package com.mitabex.basic.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.torbebex.basic.bean.Book

@Dao
interface BookDao : BaseDao<Book> {
    /**
     * The return type is nullable, but Room gives an empty list when no row matches.
     */
    @Query("SELECT * FROM book")
    fun getAllBooks(): List<Book>?

    @Query("SELECT * FROM book WHERE bookId = :bookId")
    fun getBookById(bookId: String): Book?

    @Query("SELECT * FROM book WHERE filePath = :filePath")
    fun getBookByPath(filePath: String): Book?

    @Query("SELECT COUNT(*) FROM book")
    fun getBookCount(): Long

    @Query("SELECT COUNT(*) FROM book WHERE bookType != 'local'")
    fun getNonLocalBookCount(): Long

    /**
     * SQLite accepts == as equality, and rows whose bookType is null never match it.
     */
    @Query("SELECT * FROM book WHERE bookType == 'local'")
    fun getLocalBooks(): List<Book>?

    @Query("SELECT * FROM book WHERE  bookType is null or bookType != 'local' ")
    fun getNonLocalBooks(): List<Book>?

    @Query("SELECT * FROM book WHERE  bookType is null or bookType != 'local' ")
    fun getNonLocalList(): List<Book>?

    @Query("SELECT * FROM book WHERE readTime != 0")
    fun getReadBooks(): List<Book>?

    @Query("DELETE FROM book")
    fun deleteAll()

    /**
     * This overload matches the string bookId column and the next one matches the integer id
     * column; each returns the number of rows deleted, so 0 means no match.
     */
    @Query("DELETE FROM book WHERE bookId = :bookId")
    fun deleteBook(bookId: String): Int

    @Query("DELETE FROM book WHERE id = :id")
    fun deleteBook(id: Int): Int

    @Query("SELECT * FROM book WHERE bookId = :bookId")
    fun findBookById(bookId: String): Book?
}

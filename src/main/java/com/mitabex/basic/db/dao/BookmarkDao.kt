/*
 * Room queries on the bookmark table, where a position is identified by bookId together with a
 * sequence and an offset inside that book.
 */
package com.mitabex.basic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torbebex.basic.bean.Bookmark

@Dao
interface BookmarkDao : BaseDao<Bookmark> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBookmark(bookmark: Bookmark)

    @Query("SELECT * FROM bookmark WHERE bookId = :bookId")
    fun getBookmarks(bookId: String): MutableList<Bookmark>

    /**
     * A result above zero means a bookmark already exists at that exact position; deleteBookmark
     * removes rows by the same three values.
     */
    @Query("SELECT COUNT(*) FROM bookmark WHERE bookId = :bookId AND sequence = :sequence AND offset = :offset")
    fun countBookmark(bookId: String, sequence: Int, offset: Int): Long

    @Query("DELETE FROM bookmark WHERE ID = :id")
    fun deleteById(id: Int)

    @Query("DELETE FROM bookmark WHERE bookId = :bookId AND sequence = :sequence AND offset = :offset")
    fun deleteBookmark(bookId: String, sequence: Int, offset: Int)

    /**
     * Removes all of one book's bookmarks in a single statement.
     */
    @Query("DELETE FROM bookmark WHERE bookId = :bookId")
    fun deleteByBookId(bookId: String)

    @Query("DELETE FROM bookmark")
    fun deleteAll()

}

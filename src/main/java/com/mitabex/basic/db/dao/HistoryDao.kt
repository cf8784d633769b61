/*
 * Room queries on the history table, mostly sorted newest first by browseTime. The browseType
 * column, filled with 'read' for old rows by the BookDatabase migration, lets callers filter, for
 * example to 'listen'.
 */
package com.mitabex.basic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.torbebex.basic.bean.History

@Dao
interface HistoryDao : BaseDao<History> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertHistory(history: History): Long

    @Update
    fun updateHistory(history: History): Int

    /**
     * Room returns the first matching row, or null when the book has no history.
     */
    @Query("SELECT * FROM history WHERE bookId = :bookId")
    fun getHistoryByBookId(bookId: String): History?

    @Query("SELECT * FROM history ORDER BY browseTime DESC")
    fun getAllHistories(): MutableList<History>?

    @Query("SELECT * FROM history WHERE browseType = :browseType ORDER BY browseTime DESC")
    fun getHistoryByType(browseType: String): MutableList<History>?

    @Query("DELETE FROM history WHERE browseTime = (SELECT MIN(browseTime) FROM history)")
    fun deleteOldest()

    @Query("SELECT COUNT(*) FROM history")
    fun getCount(): Long

    /**
     * Pages are newest first, with limtNum rows after skipping startNum; for example, limtNum 20
     * and startNum 40 gives the third page of 20.
     */
    @Query("SELECT * FROM history ORDER BY browseTime DESC LIMIT :limtNum OFFSET :startNum")
    fun getHistoryPage(limtNum: Long, startNum: Long): MutableList<History>

    /**
     * Gives null on an empty table; when several rows share the latest browseTime, any one of them
     * may be returned.
     */
    @Query("SELECT * FROM history ORDER BY browseTime DESC LIMIT 1")
    fun getLatestHistory(): History?

    @Query("SELECT * FROM history WHERE browseType = 'listen' ORDER BY browseTime DESC LIMIT 1")
    fun getLatestListenHistory(): History?

    @Query("DELETE FROM history")
    fun deleteAll()
}

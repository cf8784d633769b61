/*
 * Room queries on the chapter table, where rows are ordered by an integer sequence and can also be
 * looked up by chapterId. ChaptersDatabase keeps one file per book, so none of these queries take
 * a bookId.
 */
package com.mitabex.basic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.torbebex.basic.bean.Chapter
import kotlin.jvm.JvmSuppressWildcards

@Dao
interface ChapterDao : BaseDao<Chapter> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChapter(chapter: Chapter): Long

    /**
     * Returns one row id per input chapter, in list order, and REPLACE overwrites chapters whose
     * key already exists.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChapters(chapters: @JvmSuppressWildcards List<Chapter>): LongArray

    @Update
    fun updateChapter(chapter: Chapter): Int

    @Query("SELECT * FROM chapter")
    fun getAllChapters(): MutableList<Chapter>

    @Query("SELECT * FROM chapter WHERE chapterId = :chapterId")
    fun getChapterById(chapterId: String): Chapter?

    @Query("SELECT * FROM chapter WHERE sequence = :sequence")
    fun getChapterBySequence(sequence: Int): Chapter?

    @Query("SELECT chapterId FROM chapter WHERE sequence = :sequence")
    fun getChapterIdBySequence(sequence: Int): String?

    @Query("SELECT * FROM chapter WHERE sequence = (SELECT MAX(sequence) FROM chapter)")
    fun getLastChapter(): Chapter?

    @Query("SELECT COUNT(*) FROM chapter WHERE chapterId = :chapterId")
    fun getChapterCountById(chapterId: String): Int

    /**
     * Counts every chapter in this book's file.
     */
    @Query("SELECT COUNT(*) FROM chapter")
    fun getChapterCount(): Int

    /**
     * Removes the chapter at sequence and every chapter after it; for example, sequence 10 with
     * chapters 1 to 12 leaves chapters 1 to 9.
     */
    @Query("DELETE FROM chapter WHERE sequence >= :sequence")
    fun deleteFromSequence(sequence: Int)

    @Query("DELETE FROM chapter")
    fun deleteAll()
}

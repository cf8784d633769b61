/*
 * Opens a separate Room database file for each book that holds only its chapters, named from a
 * fixed prefix plus the bookId. Each getDatabase call builds a new instance without caching it,
 * under the same lock that BookDatabase uses.
 */
package com.mitabex.basic.db.database

import android.content.Context
import android.database.Cursor
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.torbebex.basic.bean.Chapter
import com.mitabex.basic.db.dao.ChapterDao

@Database(entities = [Chapter::class], version = 4)
abstract class ChaptersDatabase : RoomDatabase() {
    abstract fun getChapterDao(): ChapterDao

    companion object {
        /**
         * A book with bookId abc123 is stored in the file DT_Novel_Chapter_abc123.db.
         */
        const val databaseNamePrefix = "DT_Novel_Chapter_"

        /**
         * Returns true only when the table's CREATE statement text contains columnName; errors are
         * printed and give false.
         */
        private fun hasColumn(db: SupportSQLiteDatabase, tableName: String, columnName: String): Boolean {
            var cursor: Cursor? = null
            try {
                cursor = db.query("select * from sqlite_master where name = ? and sql like ?", arrayOf(tableName, "%$columnName%"))
                if (null != cursor && cursor.moveToFirst()) {
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (null != cursor && !cursor.isClosed) {
                    cursor.close()
                }
            }
            return false
        }

        fun getDatabase(context: Context, bookId: String): ChaptersDatabase {
            // Locks on BookDatabase::class.java, so building a chapter database waits for any
            // BookDatabase creation in progress, and the other way round.
            synchronized(BookDatabase::class.java) {
                // applicationContext keeps the database from holding on to an Activity. The earlier
                // versions' tables are not known here: such a file is rebuilt empty, and the book's
                // chapter list is fetched again.
                return Room.databaseBuilder(context.applicationContext, ChaptersDatabase::class.java, "$databaseNamePrefix$bookId.db")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigrationFrom(1, 2, 3)
                    .build()
            }
        }
    }
}

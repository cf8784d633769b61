/*
 * Room database for books, bookmarks, history and the user, held in one static instance that is
 * built on first use. Both getDatabase and getInstance build it under the class lock, allow
 * main-thread queries and register the version 1 to 2 migration. The migration reads the table's
 * schema text from sqlite_master before it adds the history browseType column.
 */
package com.mitabex.basic.db.database

import android.content.Context
import android.database.Cursor
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Bookmark
import com.torbebex.basic.bean.History
import com.torbebex.basic.bean.User
import com.mitabex.basic.db.dao.BookDao
import com.mitabex.basic.db.dao.BookmarkDao
import com.mitabex.basic.db.dao.HistoryDao
import com.mitabex.basic.db.dao.UserDao

/**
 * An existing file at a lower version can only be opened through a registered Migration, and Room
 * fails to open it otherwise.
 */
@Database(
    entities = [Book::class, Bookmark::class, History::class, User::class],
    version = 2
)
abstract class BookDatabase : RoomDatabase() {
    abstract fun getBookDao(): BookDao
    abstract fun getBookmarkDao(): BookmarkDao
    abstract fun getHistoryDao(): HistoryDao
    abstract fun getUserDao(): UserDao

    companion object {
        /**
         * Volatile, so a thread that sees a non-null instance outside the lock in getDatabase also
         * sees the fully built object.
         */
        @Volatile
        private var instance: BookDatabase? = null

        private val migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Skips the ALTER when the column exists, because SQLite throws on a duplicate
                // column and the migration would then fail.
                if (!queryHasColumn(database, "history", "browseType")) {
                    // NOT NULL needs a default for existing rows, so every older history row
                    // becomes 'read'.
                    database.execSQL("ALTER TABLE `history` ADD COLUMN `browseType` TEXT NOT NULL DEFAULT 'read'")
                }
            }
        }

        private fun queryHasColumn(database: SupportSQLiteDatabase, tableName: String, columnName: String): Boolean {
            var cursor: Cursor? = null
            try {
                // Finds the table's CREATE statement and checks whether its text contains
                // columnName; a null cursor, no row or any error gives false.
                cursor = database.query("select * from sqlite_master where name = ? and sql like ?",
                    arrayOf(tableName, "%$columnName%"))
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

        fun getDatabase(application: BasicApplication): BookDatabase {
            if (instance == null) {
                // The same lock as getInstance, and a second look inside it, so one instance is built.
                synchronized(BookDatabase::class.java) {
                    if (instance == null) {
                        instance = Room.databaseBuilder(
                            application,
                            BookDatabase::class.java,
                            "DT_Novel.db"
                        )
                            .allowMainThreadQueries()
                            .addMigrations(migration)
                            .build()
                    }
                }
            }
            return instance!!
        }

        fun getInstance(context: Context): BookDatabase {
            synchronized(BookDatabase::class.java) {
                // Also rebuilds when the cached instance has been closed, so a caller gets an open
                // database again after a close.
                if (null == instance || !instance!!.isOpen) {
                    instance = Room.databaseBuilder(
                        context,
                        BookDatabase::class.java,
                        "DT_Novel.db"
                    )
                        .allowMainThreadQueries()
                        .addMigrations(migration)
                        .build()
                }
                return instance!!
            }
        }
    }
}

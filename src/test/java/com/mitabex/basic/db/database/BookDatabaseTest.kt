/*
 * Tests BookDatabase and ChaptersDatabase: opening files of older versions, and the queries of the
 * book, bookmark, chapter and history DAOs. resetBookDatabase closes and forgets the instance
 * getDatabase caches, so the next call opens the file again and runs what the version on disk
 * requires. setUp calls it before each test so no instance from an earlier test is reused.
 */
package com.mitabex.basic.db.database

import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Bookmark
import com.torbebex.basic.bean.Chapter
import com.torbebex.basic.bean.History
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Drops the database getDatabase keeps, so the next call opens this test's file. */
fun resetBookDatabase() {
    // The cached instance lives in a private static field named instance, reached by reflection;
    // null there means nothing is open.
    val field = BookDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as BookDatabase?)?.close()
    field.set(null, null)
}

@RunWith(RobolectricTestRunner::class)
class BookDatabaseTest {
    private val app get() = RuntimeEnvironment.getApplication() as BasicApplication

    @Before
    fun setUp() = resetBookDatabase()

    private fun history(id: String, time: Long, type: String = "read") =
        History().apply { bookId = id; browseTime = time; browseType = type }

    @Test
    fun versionOneFileIsMigrated() {
        val dao = BookDatabase.getDatabase(app).getHistoryDao()
        // Writes a listen row for book a at the current version, before the file is turned back to
        // version 1.
        dao.insertHistory(history("a", 1, "listen"))
        // A version-1 file whose history has no browseType gets the column with 'read'.
        BookDatabase.getDatabase(app).openHelper.writableDatabase.apply {
            execSQL("ALTER TABLE history DROP COLUMN browseType")
            version = 1
        }
        resetBookDatabase()
        // Reopening runs the upgrade, which adds browseType and fills the existing row with
        // 'read', replacing its listen.
        assertEquals("read", BookDatabase.getDatabase(app).getHistoryDao().getHistoryByBookId("a")!!.browseType)
        // A version-1 file that already has the column opens and keeps its values.
        BookDatabase.getDatabase(app).getHistoryDao().insertHistory(history("b", 2, "listen"))
        // Only the version number goes back to 1 this time, with the column in place: the upgrade
        // must neither fail on it nor overwrite 'listen'.
        BookDatabase.getDatabase(app).openHelper.writableDatabase.version = 1
        resetBookDatabase()
        assertEquals("listen", BookDatabase.getDatabase(app).getHistoryDao().getHistoryByBookId("b")!!.browseType)
        // getInstance opens a version-1 file the same way.
        BookDatabase.getDatabase(app).openHelper.writableDatabase.version = 1
        resetBookDatabase()
        assertEquals("listen", BookDatabase.getInstance(app).getHistoryDao().getHistoryByBookId("b")!!.browseType)
    }

    @Test
    fun olderChapterFileOpens() {
        // Writes one chapter to book 7's chapter file, then marks the file version 3 and closes
        // it.
        ChaptersDatabase.getDatabase(app, "7").apply {
            getChapterDao().insertChapter(Chapter().apply { chapterId = "c1" })
            openHelper.writableDatabase.version = 3
            close()
        }
        val db = ChaptersDatabase.getDatabase(app, "7")
        // The reopened file has no chapters: the version-3 rows are not kept, yet the file takes
        // new ones.
        assertEquals(0, db.getChapterDao().getChapterCount())
        db.getChapterDao().insertChapter(Chapter().apply { chapterId = "c1" })
        assertEquals(1, db.getChapterDao().getChapterCount())
        db.close()
    }

    @Test
    fun daoRules() {
        val db = BookDatabase.getDatabase(app)
        // Books 0, 1 and 2 get the types null, local and net.
        listOf(null, "local", "net").forEachIndexed { i, type ->
            db.getBookDao().insert(Book().apply { bookId = "$i"; bookType = type })
        }
        // The count sees only book 2, while the non-local list also holds book 0, whose type is
        // null.
        assertEquals(1L, db.getBookDao().getNonLocalBookCount())
        assertEquals(listOf("0", "2"), db.getBookDao().getNonLocalList()!!.map { it.bookId }.sorted())
        assertEquals(listOf("1"), db.getBookDao().getLocalBooks()!!.map { it.bookId })

        val marks = db.getBookmarkDao()
        // Duplicates are kept: the two identical marks at offset 10 count as 2, and delete removes
        // both, leaving only offset 11.
        repeat(2) { marks.insertBookmark(Bookmark().apply { bookId = "0"; sequence = 1; offset = 10 }) }
        marks.insertBookmark(Bookmark().apply { bookId = "0"; sequence = 1; offset = 11 })
        assertEquals(2L, marks.countBookmark("0", 1, 10))
        marks.deleteBookmark("0", 1, 10)
        assertEquals(0L, marks.countBookmark("0", 1, 10))
        assertEquals(listOf(11), marks.getBookmarks("0").map { it.offset })

        val chapters = ChaptersDatabase.getDatabase(app, "0").getChapterDao()
        chapters.insertChapters((0..11).map { n -> Chapter().apply { chapterId = "c$n"; sequence = n } })
        // Chapters run from 0 to 11; deleting from sequence 10 removes 10 and 11, leaving 10
        // chapters with 9 last.
        chapters.deleteFromSequence(10)
        assertEquals(10, chapters.getChapterCount())
        assertEquals(9, chapters.getLastChapter()!!.sequence)

        val histories = db.getHistoryDao()
        assertNull(histories.getLatestHistory())
        (1L..5L).forEach { histories.insertHistory(history("h$it", it, if (it == 2L) "listen" else "read")) }
        // Pages count from 1 and run newest first: page 1 of size 2 is times 5 and 4, page 2 is 3
        // and 2.
        assertEquals(listOf(3L, 2L), histories.getHistoryPage(2, 2).map { it.browseTime })
        assertEquals(5L, histories.getLatestHistory()!!.browseTime)
        assertEquals("h2", histories.getLatestListenHistory()!!.bookId)
    }
}

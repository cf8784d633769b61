/*
 * Pins the order BookRouter uses to pick the screen for a book. It uses a fresh book database and
 * a plain activity, and reads the next started intent from the activity's shadow after each call.
 * The global listening status is reset after each test.
 */
package net.ralterio.kit.utils.router

import android.app.Activity
import android.content.Intent
import com.calmeno.novel.ui.rank.NovelRankActivity
import com.mitabex.basic.db.database.resetBookDatabase
import com.mitabex.basic.db.repository.LocalDataRepository
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.History
import com.torbebex.reader.listener.ListenerStatus
import com.torbebex.reader.module.cover.CoverActivity
import com.torbebex.reader.module.listener.ListenerActivity
import com.torbebex.reader.module.reader.ReaderActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookRouterTest {
    private lateinit var activity: Activity
    private val book = Book().apply { bookId = "b1"; name = "书" }

    @Before
    fun setUp() {
        resetBookDatabase()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // ListenerStatus is global state, so it is reset here to keep the next test from opening
        // the listener.
        ListenerStatus.listening = false
    }

    private fun started(open: () -> Any?): Intent {
        open()
        // nextStartedActivity removes the intent from the shadow's queue, so each call sees only
        // the screen that its own open started.
        return shadowOf(activity).nextStartedActivity
    }

    private fun opened(open: () -> Any?): String = started(open).component!!.className

    private fun saveHistory(sequence: Int, type: String) {
        LocalDataRepository.insertHistory(History().apply { bookId = "b1"; this.sequence = sequence; browseType = type })
    }

    @Test
    fun openBookOrder() {
        val open = { BookRouter.openBook(activity, book) }
        // With no history the cover opens.
        assertEquals(CoverActivity::class.java.name, opened(open))
        // A listen history at sequence −1 still opens the cover.
        saveHistory(-1, "listen")
        assertEquals(CoverActivity::class.java.name, opened(open))
        saveHistory(3, "listen")
        assertEquals(ListenerActivity::class.java.name, opened(open))
        // With a read history the reader opens, and the book it is given carries the history's
        // sequence, 3.
        saveHistory(3, "read")
        val intent = started(open)
        assertEquals(ReaderActivity::class.java.name, intent.component!!.className)
        assertEquals(3, (intent.getSerializableExtra("book") as Book).sequence)
        saveHistory(3, "listen")
        // Once the book is stored locally, the reader opens even though the latest history is
        // "listen".
        LocalDataRepository.insertBook(book)
        assertEquals(ReaderActivity::class.java.name, opened(open))
        ListenerStatus.listening = true
        ListenerStatus.book = Book().apply { bookId = "other" }
        // A listening session opens the listener only for the same bookId. Here the ids differ, so
        // the reader opens.
        assertEquals(ReaderActivity::class.java.name, opened(open))
        ListenerStatus.book = Book().apply { bookId = "b1" }
        assertEquals(ListenerActivity::class.java.name, opened(open))
        assertEquals(NovelRankActivity::class.java.name, opened { BookRouter.openRank(activity) })
    }

    @Test
    fun listeningChannelAlwaysOpensListener() {
        LocalDataRepository.insertBook(book)
        // The "听书" channel opens the listener even for a stored book, while other channels open
        // the reader.
        assertEquals(ListenerActivity::class.java.name, opened { BookRouter.openBookFromChannel(activity, book, "听书") })
        assertEquals(ReaderActivity::class.java.name, opened { BookRouter.openBookFromChannel(activity, book, "推荐") })
    }
}

/*
 * Robolectric tests for the chapter catalog dialog, each shown over a fresh activity for a book ID
 * and read once the stub server's chapters have arrived. The listener set in open appends every
 * reported type and chapter to events, so assertions read clicks in the order they passed. The
 * tests check the status line, the list size, the empty state, the sort toggle, and chapter clicks
 * online, offline and from the chapter cache.
 */
package com.torbebex.reader.dialogFragment

import android.net.ConnectivityManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dingyue.base.cache.chapterCacheFile
import com.intelligent.reader.R
import com.mitabex.basic.net.StubServerRule
import com.torbebex.basic.bean.Chapter
import com.torbebex.basic.bean.response.actual.BookDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CatalogDialogFragmentTest {

    @get:Rule
    val server = StubServerRule()

    /**
     * Shared by every dialog a test opens, so a click that reports nothing leaves its size
     * unchanged.
     */
    private val events = mutableListOf<Pair<String, Chapter?>>()

    /**
     * executePendingTransactions commits show at once, so requireView works as soon as this
     * returns.
     */
    private fun open(bookId: String, serial: Boolean): CatalogDialogFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = CatalogDialogFragment()
        // The serial flag picks the status prefix: true gives the serializing label and false the
        // finished one, as the first test checks with books 1001 and 1002.
        dialog.bookDetail = BookDetail(bookId, bookId, serial = serial)
        dialog.listener = { type, chapter -> events.add(type to chapter) }
        dialog.show(activity.supportFragmentManager, "catalog")
        activity.supportFragmentManager.executePendingTransactions()
        return dialog
    }

    private fun CatalogDialogFragment.status() = requireView().findViewById<TextView>(R.id.tv_book_status).text.toString()

    /**
     * Measuring and laying out at a fixed 1080x1920 makes the RecyclerView bind its rows. Without
     * it findViewHolderForAdapterPosition returns null and the !! in clickRow throws.
     */
    private fun CatalogDialogFragment.list(): RecyclerView = requireView().findViewById<RecyclerView>(R.id.rv_catalog).apply {
        measure(1080, 1920)
        layout(0, 0, 1080, 1920)
    }

    private fun RecyclerView.clickRow(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test
    fun listsTheServersChaptersWithStatus() {
        val dialog = open("1001", true)
        // The chapter count marker only matters once the asynchronous load has run, so each test
        // waits for it before asserting.
        server.waitFor { dialog.status().contains("共") }
        assertEquals("连载中 ｜ 共5章", dialog.status())
        assertEquals(5, dialog.list().adapter!!.itemCount)

        val finished = open("1002", false)
        server.waitFor { finished.status().contains("共") }
        assertEquals("已完结 ｜ 共3章", finished.status())
    }

    @Test
    fun emptyStateForNoChaptersOrUnknownBook() {
        // A book with no chapters and an unknown ID must look alike: a zero count, an empty
        // adapter and the empty-state text somewhere in the view tree.
        for (bookId in listOf("1007", "no-such-book")) {
            val dialog = open(bookId, true)
            server.waitFor { dialog.status().contains("共") }
            assertEquals("连载中 ｜ 共0章", dialog.status())
            assertEquals(0, dialog.list().adapter!!.itemCount)
            assertTrue(textsOf(dialog.requireView()).contains("暂无章节数据"))
        }
    }

    @Test
    fun sortFlipsTheOrder() {
        val dialog = open("1001", true)
        server.waitFor { dialog.status().contains("共") }
        val sort = dialog.requireView().findViewById<TextView>(R.id.tv_sort)
        sort.performClick()
        // The sort toggle is observed through reverseLayout and the label text, and a second click
        // sets reverseLayout back to false.
        assertTrue((dialog.list().layoutManager as LinearLayoutManager).reverseLayout)
        assertEquals(dialog.getString(R.string.catalog_order_reverse), sort.text.toString())
        sort.performClick()
        assertEquals(false, (dialog.list().layoutManager as LinearLayoutManager).reverseLayout)
    }

    @Test
    fun chapterClickReportsTheChapterUnlessUncachedAndOffline() {
        val dialog = open("1001", true)
        server.waitFor { dialog.status().contains("共") }
        // Row 1 is the second chapter, reported with the type "Chapter".
        dialog.list().clickRow(1)
        assertEquals("Chapter", events.single().first)
        assertEquals("第二章", events.single().second!!.name)

        // With no active network, row 2 has no cache file, so its click only shows the network
        // toast and events keeps its single entry.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        dialog.list().clickRow(2)
        server.waitFor { ShadowToast.getTextOfLatestToast() == "网络不给力，请稍后重试~" }
        assertEquals(1, events.size)

        // Writing a cache file for the chapter reported first makes row 1 count as cached, so the
        // same offline click now reports a second "Chapter".
        val cached = events.single().second!!
        chapterCacheFile(cached).apply { parentFile!!.mkdirs() }.writeText("text")
        dialog.list().clickRow(1)
        assertEquals(listOf("Chapter", "Chapter"), events.map { it.first })
    }

    /**
     * Depth-first collection of every TextView's text, including TextView subclasses, because that
     * branch is tested before ViewGroup. Views of other kinds add nothing.
     */
    private fun textsOf(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }
}

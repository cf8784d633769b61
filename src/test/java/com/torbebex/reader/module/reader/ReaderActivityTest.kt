/*
 * Runs the reader screen against the stub server, covering chapter loading and history, opening by
 * link, the catalog dialog, between-chapter ads and locked chapters. Activities are built through
 * open(), which records each controller so tearDown can close them newest first. Tests that need
 * start-up ads go through the home activity first. waitForStart holds until home's config and
 * preloaded ads exist, and the reader is then built from the intent home recorded as started. Most
 * checks poll with server.waitFor, because content and reports arrive asynchronously.
 */
package com.torbebex.reader.module.reader

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.intelligent.reader.R
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.net.StubServerRule
import com.mitabex.server.MobReports
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.History
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.dialogFragment.CatalogDialogFragment
import com.torbebex.reader.manager.ReaderMediaManager
import com.torbebex.reader.manager.ReaderPreloadManager
import com.torbebex.reader.module.home.HomeActivity
import com.torbebex.reader.reader.ReaderStatus
import com.torbebex.reader.viewModel.CatalogViewModel
import net.ralterio.kit.utils.router.BookRouter
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReaderActivityTest {

    @get:Rule
    val server = StubServerRule()

    private val controllers = ArrayList<ActivityController<*>>()

    /**
     * The controllers are closed in reverse, so a reader opened after home is closed before it.
     */
    @After
    fun tearDown() = controllers.reversed().forEach { it.close() }

    private fun <T : android.app.Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { controllers.add(it) }.setup().get()

    /** The app's first start, then the reader it opens for a link. */
    private fun openByLink(link: String): ReaderActivity {
        // The link reaches home as a VIEW intent. Home, not the test, starts the reader, and the
        // reader's intent is taken from home's shadow.
        val home = open(HomeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("calmeno://open.calmeno.reader$link")))
        waitForStart()
        return open(ReaderActivity::class.java, shadowOf(home).nextStartedActivity)
    }

    /**
     * Advances the paused main looper's clock by millis and runs the delayed tasks that fall due,
     * such as the end of a simulated video.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The start's config from the server, and the ads the home screen preloads. */
    private fun waitForStart() = server.waitFor {
        // All three must hold: the served media config, an active mixed media entry and a
        // non-empty list-flow pool.
        CommonParamsUtil.moduleMediaConfig.get().isNotEmpty() && ReaderPreloadManager.getActiveMixedMedia() != null && ReaderPreloadManager.getListFlowPool().isNotEmpty()
    }

    /** The material actions reported for [page]: action and position. */
    private fun materials(page: String) = MobReports.reports.filter { it["event"] == "material_action" }.map { JSONObject(it["values"]!!) }
        .filter { it.getString("action_page") == page }.map { it.getString("action_type") + " " + JSONObject(it.getString("action_params")).getString("topSource") }

    @Test
    fun showsTheChapterAndRecordsHistory() {
        val book = Book().apply { bookId = "1001"; catalogId = "1001"; name = "青云剑歌" }
        // Sequence 1 indexes the chapter list from 0, so the content must equal the second
        // chapter's text.
        val intent = Intent(RuntimeEnvironment.getApplication(), ReaderActivity::class.java).putExtra("book", book).putExtra("sequence", 1)
        val activity = open(ReaderActivity::class.java, intent)
        val content = activity.findViewById<TextView>(R.id.c_reader_content)
        val expected = server.data.chapters("1001")
        server.waitFor { content.text.toString() == expected[1].second }

        assertEquals(expected.size, ReaderStatus.chapterCount)
        // The history records the sequence on screen, and it moves to 2 after Next.
        assertEquals(1, LocalDataRepository.queryHistory("1001")!!.sequence)

        activity.findViewById<TextView>(R.id.c_reader_next).performClick()
        server.waitFor { content.text.toString() == expected[2].second }
        assertEquals(expected[2].first, activity.findViewById<TextView>(R.id.c_reader_title).text.toString())
        assertEquals(2, LocalDataRepository.queryHistory("1001")!!.sequence)
    }

    @Test
    fun bookOpenedByLinkIsNamedAndItsCatalogMarksTheChapterRead() {
        // A link that carries only ids opens the book at chapter index 0.
        val activity = openByLink("/startReader?book_id=1001&catalog_id=1001")
        val content = activity.findViewById<TextView>(R.id.c_reader_content)
        val expected = server.data.chapters("1001")
        server.waitFor { content.text.toString() == expected[0].second }
        activity.findViewById<TextView>(R.id.c_reader_next).performClick()
        // The link carries no name, so the history's name is only checked once a load has filled
        // it in.
        server.waitFor { content.text.toString() == expected[1].second && LocalDataRepository.queryHistory("1001")?.name == "青云剑歌" }
        assertEquals(expected.size, ViewModelProvider(activity)[CatalogViewModel::class.java].readerChaptersData.value!!.size)

        activity.findViewById<TextView>(R.id.c_reader_catalog).performClick()
        // Runs the pending fragment transaction so the dialog can be found by its "catalog" tag.
        activity.supportFragmentManager.executePendingTransactions()
        val dialog = activity.supportFragmentManager.findFragmentByTag("catalog") as CatalogDialogFragment
        val status = dialog.requireView().findViewById<TextView>(R.id.tv_book_status)
        // The status text is set asynchronously; waiting for the marker substring avoids reading
        // it before the book details arrive.
        server.waitFor { status.text.contains("共") }
        assertEquals("连载中 ｜ 共5章", status.text.toString())
        // measure and layout bind the first rows. Row 1, the chapter open after Next, is the only
        // one with the second colour.
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rv_catalog).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        val colors = (0..2).map { (list.findViewHolderForAdapterPosition(it)!!.itemView as TextView).currentTextColor }
        assertEquals(listOf("#333333", "#E13B4E", "#333333").map { Color.parseColor(it) }, colors)
    }

    @Test
    fun betweenChapterAdByTheServedRuleListFlowSlotAndAdFree() {
        val activity = openByLink("/startReader?book_id=1001&catalog_id=1001")
        val content = activity.findViewById<TextView>(R.id.c_reader_content)
        val slot = activity.findViewById<TextView>(R.id.c_reader_ad)
        val chapters = server.data.chapters("1001")
        // Waits for the first chapter, a visible ad slot and a list-flow report together, since
        // they arrive in no fixed order.
        server.waitFor { content.text.toString() == chapters[0].second && slot.visibility == View.VISIBLE && materials("list_flow").isNotEmpty() }
        assertEquals(listOf("show 659"), materials("list_flow")) // the served position

        // Two Next clicks reach chapter index 2, after which a native ad must be on screen.
        for (sequence in 1..2) {
            activity.findViewById<TextView>(R.id.c_reader_next).performClick()
            server.waitFor { content.text.toString() == chapters[sequence].second }
        }
        assertNotNull(NativeUnifiedADData.onScreen)
        server.waitFor { materials("reward_video").isNotEmpty() }
        assertEquals(listOf("show 661"), materials("reward_video")) // the served position, its improve config's material action
        // Lets the simulated video run to its end.
        idleFor(NativeUnifiedADData.VIDEO_MILLIS)

        // The ad-free button plays another video. Once that video's length has passed, ad-free
        // mode is on and the slot is hidden.
        activity.findViewById<TextView>(R.id.c_reader_ad_free).performClick()
        server.waitFor { NativeUnifiedADData.onScreen != null }
        idleFor(NativeUnifiedADData.VIDEO_MILLIS)
        assertTrue(ReaderMediaManager.getAdFree())
        assertEquals(View.GONE, slot.visibility)
    }

    @Test
    fun lockedChapterOpensThroughItsUnlockButton() {
        // Home is opened without a link. The history with sequence 3 is stored before openBook, so
        // the reader resumes at index 3, which starts out locked.
        val home = open(HomeActivity::class.java, Intent())
        waitForStart()
        LocalDataRepository.insertHistory(History().apply { bookId = "1001"; catalogId = "1001"; name = "青云剑歌"; sequence = 3 })
        BookRouter.openBook(home, Book().apply { bookId = "1001" })
        val activity = open(ReaderActivity::class.java, shadowOf(home).nextStartedActivity)
        val content = activity.findViewById<TextView>(R.id.c_reader_content)
        val unlock = activity.findViewById<TextView>(R.id.c_reader_unlock)
        server.waitFor { unlock.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.c_chapter_locked), content.text.toString())

        // Unlocking plays a video, and chapter 3's text only loads after its length has passed.
        // Moving on to chapter 4 leaves the unlock button hidden.
        unlock.performClick()
        idleFor(NativeUnifiedADData.VIDEO_MILLIS)
        val chapters = server.data.chapters("1001")
        server.waitFor { content.text.toString() == chapters[3].second }
        activity.findViewById<TextView>(R.id.c_reader_next).performClick()
        server.waitFor { content.text.toString() == chapters[4].second }
        assertEquals(View.GONE, unlock.visibility)
    }
}

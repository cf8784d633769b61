/*
 * Drives the home screen's bookshelf tab under Robolectric to check the reading-history list: its
 * order, day groups, type tabs, edit mode, opening, shelving and deleting. Each test stores its
 * histories through LocalDataRepository before the activity is built, so the first load already
 * sees them. The test then works only through clicks. After every click it calls idle(), which
 * drains the main looper and forces a full layout, because rows can only be found once their view
 * holders are laid out.
 */
package com.torbebex.reader.module.home.child.main

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.intelligent.reader.R
import com.mitabex.basic.AppCons
import com.mitabex.basic.db.database.resetBookDatabase
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.net.StubServerRule
import com.torbebex.basic.bean.History
import com.torbebex.reader.module.home.HomeActivity
import com.torbebex.reader.module.listener.ListenerActivity
import com.torbebex.reader.module.reader.ReaderActivity
import net.ralterio.kit.utils.user.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The reading history as the user reaches it: home, then the bookshelf tab. */
@RunWith(RobolectricTestRunner::class)
class BookHistoryFragmentTest {
    @get:Rule
    val server = StubServerRule()

    private lateinit var activity: HomeActivity
    /**
     * list and editLabel are getters, so each use looks them up again in the fragment's current
     * view rather than keeping an old reference.
     */
    private val list get() = view(R.id.history) as RecyclerView
    private val editLabel get() = (view(R.id.a_main_edit) as TextView).text.toString()

    @Before
    fun setUp() {
        // The database reset and the logout run before every test, so no history or user state
        // carries over from an earlier test.
        resetBookDatabase()
        UserManager.logoutSafely()
    }

    /**
     * Ids are looked up inside the main fragment's view, not the activity's, so they resolve
     * within the history screen.
     */
    private fun view(id: Int): View = activity.mainFragment.requireView().findViewById(id)

    /**
     * Histories are inserted before the activity is built, so the list's first load includes them.
     * The bookshelf tab click then brings the history fragment forward. Called with no arguments,
     * it produces the empty state.
     */
    private fun start(vararg histories: History) {
        histories.forEach { LocalDataRepository.insertHistory(it) }
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
        activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.bookshelf).performClick()
        idle()
    }

    private fun click(id: Int) {
        view(id).performClick()
        idle()
    }

    /**
     * The main looper is paused under Robolectric, so posted work only runs on idle(). The exact
     * 2000 by 2000 measure and layout then binds every row, so row() can find each view holder.
     */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        val spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)
        list.measure(spec, spec)
        list.layout(0, 0, 2000, 2000)
    }

    /**
     * The !! throws if the position has no view holder, which happens when idle() has not laid the
     * list out since the last change.
     */
    private fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    private fun names() = (0 until list.adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.s_history_name).text.toString() }

    /**
     * bookId and name both take the given string, so rows and stored books can be matched by it.
     * browseTime is now minus age, so a larger age means an older entry.
     */
    private fun history(name: String, type: String, age: Long) = History().apply {
        bookId = name; this.name = name; browseType = type; browseTime = System.currentTimeMillis() - age; sequence = 0
    }

    /**
     * r1 is the newest, l1 is 1 ms older, and r2 lies 3 × 86,400,000 ms (three days) back. This
     * gives two read entries and one listen entry spread across two day groups.
     */
    private fun startThree() = start(history("r1", "read", 0), history("l1", "listen", 1), history("r2", "read", 3 * 86_400_000L))

    @Test
    fun tabsListNewestFirstWithGroupTitlesAndEndEditMode() {
        startThree()
        assertEquals(listOf("r1", "l1", "r2"), names())
        val decoration = list.getItemDecorationAt(0)
        // The first row of each group gets a positive top offset to make room for its title. l1
        // shares r1's group, so its offset is 0.
        val tops = (0..2).map { Rect().apply { decoration.getItemOffsets(this, row(it), list, RecyclerView.State()) }.top }
        assertTrue(tops[0] > 0 && tops[1] == 0 && tops[2] > 0)
        val titles = ArrayList<String>()
        // This Canvas subclass records every drawText call, so the titles the decoration draws can
        // be compared without rendering anything.
        decoration.onDraw(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { titles.add(text) }
        }, list, RecyclerView.State())
        assertEquals(listOf("今天", "更早"), titles)

        // Entering edit mode shows a selection count of zero. Switching to the read tab then
        // leaves edit mode and filters the list to r1 and r2.
        click(R.id.a_main_edit)
        assertEquals("完成(0)", editLabel)
        click(R.id.reader)
        assertEquals(listOf("r1", "r2"), names())
        assertEquals("编辑", editLabel)
        assertFalse(activity.mainFragment.isEditMode())
        click(R.id.listener)
        assertEquals(listOf("l1"), names())
    }

    @Test
    fun openingStartsListenerOrReader() {
        startThree()
        // nextStartedActivity consumes the recorded intents one at a time, so each check sees the
        // activity started by the tap just before it. l1 at row 1 is a listen entry; r1 at row 0
        // is a read entry.
        row(1).performClick()
        assertEquals(ListenerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        row(0).performClick()
        assertEquals(ReaderActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun insertBookshelfToastsOnlyWhenStoredAndHomeRefreshes() {
        startThree()
        // The first shelf tap stores r1, shows a toast and raises the bookshelf-changed flag.
        row(0).findViewById<View>(R.id.s_history_shelf).performClick(); idle()
        assertNotNull(LocalDataRepository.loadBook("r1"))
        assertEquals("成功添加到书架！", ShadowToast.getTextOfLatestToast())
        assertTrue(AppCons.isBookshelfChanged())
        // Resetting the toasts means the second tap, on a book that is already stored, can be
        // checked to show none.
        ShadowToast.reset()
        row(0).findViewById<View>(R.id.s_history_shelf).performClick(); idle()
        assertEquals(0, ShadowToast.shownToastCount())

        // Leaving for the mine tab and coming back to the bookshelf clears the flag.
        activity.findViewById<View>(R.id.mine).performClick()
        activity.findViewById<View>(R.id.bookshelf).performClick()
        assertFalse(AppCons.isBookshelfChanged())
    }

    @Test
    fun editSelectAllAndDelete() {
        startThree()
        click(R.id.a_main_edit)
        // Edit mode's actions live in a popup window, which is reached through the application's
        // shadow.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        popup.findViewById<View>(R.id.s_remove_select_all).performClick()
        assertEquals("完成(3)", editLabel)
        // The first select-all tap selected all three rows; this second tap clears them. Tapping
        // rows 0 and 2 afterwards selects r1 and r2, for a count of 2.
        popup.findViewById<View>(R.id.s_remove_select_all).performClick(); idle()
        row(0).performClick(); row(2).performClick(); idle()
        assertEquals("完成(2)", editLabel)
        popup.findViewById<View>(R.id.s_remove_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.s_clear_confirm).performClick()
        // Deletion finishes off the main thread, so this polls up to 100 times at 20 ms each,
        // about 2 s in all, draining the looper until one row is left.
        repeat(100) { if (list.adapter!!.itemCount != 1) { Thread.sleep(20); idle() } }
        assertEquals(listOf("l1"), names())
        // The stored histories must agree with the screen, not just the adapter.
        assertEquals(listOf("l1"), LocalDataRepository.queryHistories("total")!!.map { it.bookId })
        assertFalse(activity.mainFragment.isEditMode())
        assertEquals("编辑", editLabel)
    }

    @Test
    fun emptyViewSwitchesToBookstore() {
        // With no histories the empty view is shown. Tapping it switches home to index 1 and shows
        // the bookstore fragment.
        start()
        assertEquals(View.VISIBLE, view(R.id.empty).visibility)
        click(R.id.empty)
        assertEquals(1, activity.currentIndex)
        assertFalse(activity.bookstoreFragment.isHidden)
    }
}

package com.torbebex.reader.module.home.child.main

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.intelligent.reader.R
import com.mitabex.basic.db.database.resetBookDatabase
import com.mitabex.basic.db.repository.LocalDataRepository
import com.torbebex.basic.bean.History
import com.torbebex.reader.module.listener.ListenerActivity
import com.torbebex.reader.module.reader.ReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BookHistoryFragmentTest {
    private val actions = ArrayList<String>()
    private lateinit var activity: FragmentActivity
    private lateinit var fragment: BookHistoryFragment
    private val list get() = fragment.requireView().findViewById<RecyclerView>(R.id.history)

    @Before
    fun setUp() = resetBookDatabase()

    private fun start(vararg histories: History) {
        histories.forEach { LocalDataRepository.insertHistory(it) }
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fragment = BookHistoryFragment { actions.add(it) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        val spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)
        list.measure(spec, spec)
        list.layout(0, 0, 2000, 2000)
    }

    private fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    private fun names() = (0 until list.adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.s_history_name).text.toString() }

    private fun history(name: String, type: String, age: Long) = History().apply {
        bookId = name; this.name = name; browseType = type; browseTime = System.currentTimeMillis() - age; sequence = 0
    }

    private fun startThree() = start(history("r1", "read", 0), history("l1", "listen", 1), history("r2", "read", 3 * 86_400_000L))

    @Test
    fun tabsListNewestFirstWithGroupTitles() {
        startThree()
        assertEquals(listOf("r1", "l1", "r2"), names())
        val decoration = list.getItemDecorationAt(0)
        val tops = (0..2).map { Rect().apply { decoration.getItemOffsets(this, row(it), list, RecyclerView.State()) }.top }
        assertTrue(tops[0] > 0 && tops[1] == 0 && tops[2] > 0)
        fragment.requireView().findViewById<View>(R.id.reader).performClick(); idle()
        assertEquals(listOf("r1", "r2"), names())
        fragment.requireView().findViewById<View>(R.id.listener).performClick(); idle()
        assertEquals(listOf("l1"), names())
    }

    @Test
    fun openingStartsListenerOrReader() {
        startThree()
        row(1).performClick()
        assertEquals(ListenerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        row(0).performClick()
        assertEquals(ReaderActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun insertBookshelfToastsOnlyWhenStored() {
        startThree()
        row(0).findViewById<View>(R.id.s_history_shelf).performClick(); idle()
        assertNotNull(LocalDataRepository.loadBook("r1"))
        assertEquals("成功添加到书架！", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        row(0).findViewById<View>(R.id.s_history_shelf).performClick(); idle()
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun editSelectAllAndDelete() {
        startThree()
        fragment.enterEditMode(); idle()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        popup.findViewById<View>(R.id.s_remove_select_all).performClick()
        assertEquals(3, fragment.getSelectedCount())
        popup.findViewById<View>(R.id.s_remove_select_all).performClick(); idle()
        assertEquals(0, fragment.getSelectedCount())
        row(0).performClick(); row(2).performClick(); idle()
        assertEquals(2, fragment.getSelectedCount())
        popup.findViewById<View>(R.id.s_remove_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.s_clear_confirm).performClick()
        repeat(100) { if (list.adapter!!.itemCount != 1) { Thread.sleep(20); idle() } }
        assertEquals(listOf("l1"), names())
        assertEquals(listOf("l1"), LocalDataRepository.queryHistories("total")!!.map { it.bookId })
        assertFalse(fragment.isEditing())
        assertTrue("hide_history_editor" in actions)
    }

    @Test
    fun emptyViewAsksForBookstore() {
        start()
        val empty = fragment.requireView().findViewById<View>(R.id.empty)
        assertEquals(View.VISIBLE, empty.visibility)
        empty.performClick()
        assertEquals(listOf("start_bookstore"), actions)
    }
}

/*
 * Hosts MineFragment in a bare FragmentActivity to check its coin, cash and withdraw lists against
 * the stub server. A tab click starts a request, and showList waits until the adapter holds the
 * expected number of rows. rows() then lays the list out so each row's views can be read. setUp
 * resets storage and user state before the fragment is added.
 */
package com.torbebex.reader.module.home.child.mine

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.intelligent.reader.R
import com.mitabex.basic.db.database.resetBookDatabase
import com.mitabex.basic.net.StubServerRule
import com.torbebex.basic.bean.User
import net.ralterio.kit.utils.user.UserManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    @get:Rule
    val server = StubServerRule()

    private val fragment = MineFragment()
    private val list get() = fragment.requireView().findViewById<RecyclerView>(R.id.a_mine_list)

    @Before
    fun setUp() {
        resetBookDatabase()
        UserManager.logoutSafely()
        // commitNow adds the fragment synchronously, so requireView() works straight after setUp.
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    private fun click(id: Int) {
        fragment.requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun showList(id: Int, count: Int): List<View> {
        click(id)
        // The response arrives asynchronously, so reading rows before the count matches would see
        // an empty or partial adapter.
        server.waitFor { list.adapter?.itemCount == count }
        return rows()
    }

    private fun rows(): List<View> {
        // An exact 1080 by 4000 layout binds every row, so findViewHolderForAdapterPosition
        // returns a holder for each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun List<View>.texts(id: Int) = map { it.findViewById<TextView>(id).text.toString() }

    @Test
    fun incomeListsShowCoinsAndCash() {
        // A user with uid u1 is saved before any list is requested.
        UserManager.saveUser(User().apply { uid = "u1" })
        val coins = showList(R.id.a_mine_coin, 3)
        assertEquals(listOf("+120币", "+50币", "-3000币"), coins.texts(R.id.score))
        // The third, negative coin entry gets its own text colour.
        assertEquals(Color.parseColor("#FFFFA45B"), coins[2].findViewById<TextView>(R.id.score).currentTextColor)
        assertEquals(listOf("+0.30元", "-0.30元"), showList(R.id.a_mine_cash, 2).texts(R.id.score))
    }

    @Test
    fun withdrawListHighlightsTappedAmountAndPutsMessageOverHint() {
        UserManager.saveUser(User().apply { uid = "u1" })
        val rows = showList(R.id.a_mine_withdraw, 6)
        assertEquals(listOf("微信提现", "明日可提现", "连续签到7天可提现"), rows.take(3).texts(R.id.message))
        assertEquals(listOf("7天", "30天"), rows.slice(3..4).texts(R.id.top_title))
        assertEquals(listOf("秒到账"), rows.drop(5).texts(R.id.label_text))

        // Tapping row 1 and then row 2 leaves only row 2's amount green: the highlight moves to
        // the last tap rather than adding up. rows() lays the list out again so the new colours
        // are read.
        rows[1].performClick()
        rows[2].performClick()
        val green = Color.parseColor("#FF00A94F")
        assertEquals(listOf(Color.BLACK, Color.BLACK, green), rows().take(3).map { it.findViewById<TextView>(R.id.money).currentTextColor })
    }
}

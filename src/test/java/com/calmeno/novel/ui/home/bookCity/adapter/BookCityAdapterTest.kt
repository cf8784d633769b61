/*
 * Drives the bookstore's card list inside a real HomeActivity under Robolectric, against the
 * server StubServerRule starts for each test. Each test picks a channel and waits with cards until
 * the list's BookCityAdapter reports that channel as selectedTab. It then builds and binds one
 * card's holder by hand with holder, and uses attach where the card's pages or inner list must lay
 * out. Clicks are checked through the intents startedActivity pops, and channels change through
 * selectChannel or newIntent on the home controller. The main looper only runs when waitUntil,
 * idle or drainImageLoads advance it, so every server answer is waited for through them.
 */
package com.calmeno.novel.ui.home.bookCity.adapter

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calmeno.novel.ui.home.bookCity.BookListFragment
import com.calmeno.novel.ui.home.bookCity.InnerRankBoardFragment
import com.calmeno.novel.ui.rank.NovelRankActivity
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.intelligent.reader.R
import com.mitabex.basic.net.StubServerRule
import com.mitabex.basic.util.sp.SPUtils
import com.torbebex.reader.module.category.CategoryActivity
import com.torbebex.reader.module.cover.CoverActivity
import com.torbebex.reader.module.home.HomeActivity
import com.torbebex.reader.module.home.child.bookstore.BookstoreFragment
import com.torbebex.reader.module.listener.ListenerActivity
import com.valnolix.ads.common.utils.ImageFileUtil
import com.valnolix.ads.common.utils.ImageLoader
import com.valnolix.ads.common.utils.TaskExecutor
import net.lucode.hackware.magicindicator.MagicIndicator
import net.ralterio.kit.ui.activity.ContainerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BookCityAdapterTest {

    /**
     * Starts the server before each test and points reader.base.url at it; data exposes the books
     * it serves, which tests read or lock.
     */
    @get:Rule
    val server = StubServerRule()

    private lateinit var activity: FragmentActivity
    /**
     * The bookstore tab's fragment as the home activity holds it; its view contains the card list
     * and the channel indicator.
     */
    private lateinit var bookstore: BookstoreFragment

    /**
     * Kept so tests can send new intents to the activity and closeHome can end it.
     */
    private lateinit var home: ActivityController<HomeActivity>

    @Before
    fun openBookstore() {
        // setup takes the activity through create, start and resume, so the bookstore fragment's
        // view exists before any test reads it.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        activity = home.get()
        bookstore = home.get().bookstoreFragment
    }

    @After
    fun closeHome() = home.close()

    /**
     * Polls done for up to 10 s of wall time, then fails with "timed out". Each round sleeps 10 ms
     * so network and image threads can progress, then advances the paused main looper by 20 ms,
     * running posted answers and delayed tasks that fall due.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /**
     * Matching on selectedTab also waits out an adapter that still holds the previous channel's
     * cards.
     */
    private fun cards(channel: String): BookCityAdapter {
        val list = bookstore.requireView().findViewById<RecyclerView>(R.id.b_cards)
        waitUntil { (list.adapter as? BookCityAdapter)?.selectedTab == channel }
        return list.adapter as BookCityAdapter
    }

    /** Creates and binds the holder of the channel's first card of viewType, in the card list. */
    private inline fun <reified H : RecyclerView.ViewHolder> holder(adapter: BookCityAdapter, viewType: Int): H {
        val list = bookstore.requireView().findViewById<RecyclerView>(R.id.b_cards)
        // indexOfFirst gives -1 when the channel has no card of viewType, so callers only ask for
        // types the channel's cards include.
        val position = adapter.bookCityCards.indexOfFirst { it.view_type == viewType }
        // The type passed on comes from getItemViewType, so a card the adapter maps to another
        // type is built with that type's holder.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        // H is reified, so this cast is checked and fails at once if the card gets another holder
        // class.
        return holder as H
    }

    /** Puts the card on screen, so its pages and list lay out. */
    private fun attach(holder: RecyclerView.ViewHolder) {
        activity.findViewById<ViewGroup>(android.R.id.content).addView(holder.itemView)
    }

    /**
     * The inner list's adapter must be a BookCityType2ItemAdapter; its data holds the books in
     * shown order.
     */
    private fun titles(adapter: RecyclerView.Adapter<*>?) = (adapter as BookCityType2ItemAdapter).data.map { it.book_name }

    /**
     * Counts cell among the inner list's children currently laid out, not among all its books.
     */
    private fun cover(card: BookCityAdapter.BookCityType2RecycleHolder, cell: Int) =
        card.binding.recyclerView.getChildAt(cell).findViewById<ImageView>(R.id.b_cover)

    /** Waits until every image load queued so far has ended: four tasks that meet only once all four workers are free. */
    private fun drainImageLoads() {
        // Five parties: the four tasks plus this thread, whose await gives up with a
        // TimeoutException after 10 s.
        val barrier = CyclicBarrier(5)
        repeat(4) { TaskExecutor.getInstance().execute { barrier.await() } }
        barrier.await(10, TimeUnit.SECONDS)
        // Load results are posted to the main thread, so the looper is run to put them on the
        // views.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each call consumes one started intent and gives null when none is left, so each click is
     * checked right after it.
     */
    private fun startedActivity() = shadowOf(activity).nextStartedActivity

    @Test
    fun rankCardTabsFollowTheSelectedChannel() {
        // View type 2 is the ranking card; under 推荐 it has three pages and a button for the full
        // list.
        val recommend = holder<BookCityAdapter.BookCityType1RecycleHolder>(cards("推荐"), 2)
        assertEquals("完整榜单", recommend.binding.moreButton.text.toString())
        assertEquals(3, recommend.binding.viewPager.adapter!!.itemCount)
        // Attaching lets the pager add its pages as InnerRankBoardFragment instances to the
        // activity's fragment manager, where they are looked up below.
        attach(recommend)
        waitUntil { activity.supportFragmentManager.fragments.any { it is InnerRankBoardFragment && it.isResumed } }
        // The first such fragment is the first page; its root view is the list of ranked books.
        val page = activity.supportFragmentManager.fragments.first { it is InnerRankBoardFragment }.requireView() as RecyclerView
        waitUntil { page.adapter!!.itemCount > 0 }
        assertEquals(listOf("1002", "1005", "1001", "1009", "1012", "1003", "1016", "1020"),
            (page.adapter as BookCityType3ItemAdapter).data.map { it.book_id })
        recommend.binding.moreButton.performClick()
        // The full list opens NovelRankActivity, told through the from extra which channel it came
        // from.
        startedActivity().let {
            assertEquals(NovelRankActivity::class.java.name, it.component!!.className)
            assertEquals("推荐", it.getStringExtra("from"))
        }

        // Index 1 is 男生; there the same card type shows category tabs and its button leads to
        // categories.
        bookstore.selectChannel(1)
        val boys = holder<BookCityAdapter.BookCityType1RecycleHolder>(cards("男生"), 2)
        assertEquals("更多标签", boys.binding.moreButton.text.toString())
        // The indicator's title container holds one TextView per tab, in order.
        val tabs = boys.binding.magicIndicator.navigator!!.titleContainer!!
        assertEquals(listOf("全部", "玄幻", "都市"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        boys.binding.moreButton.performClick()
        startedActivity().let {
            assertEquals(CategoryActivity::class.java.name, it.component!!.className)
            assertEquals("男生", it.getStringExtra("tab"))
        }
    }

    @Test
    fun leadBookCardShowsFourMoreRefreshesAndOpensBooks() {
        // The first lead's and the refreshed first cell's pictures are on disk; no other cover loads (their host never
        // resolves). The loads are held back until after the refresh, so the first lead's arrives late.
        ImageLoader.init(activity)
        // Emptying the memory cache makes each load go to the disk cache, where the two files
        // below are written.
        ImageLoader.getInstance().memoryCache.evictAll()
        for (id in listOf("1001", "1008")) ImageLoader.getInstance().run {
            // The file name is encryptKey of the book's cover URL, the name the loader looks up;
            // its content is a 1×1 PNG.
            ImageFileUtil.getCacheDir(ImageLoader.getAppContext()).resolve(encryptKey(server.data.book(id).cover)).outputStream()
                .use { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val gate = CountDownLatch(1)
        // Four tasks waiting on gate fill the four workers, so every image load the card queues
        // waits behind them; the 10 s bound frees the workers even if countDown is never reached.
        repeat(4) { TaskExecutor.getInstance().execute { gate.await(10, TimeUnit.SECONDS) } }
        val card = holder<BookCityAdapter.BookCityType2RecycleHolder>(cards("推荐"), 1)
        attach(card)
        waitUntil { card.binding.recyclerView.childCount > 0 }
        // With its load held back, the first cell shows no drawable, only the ColorDrawable
        // background.
        assertTrue(cover(card, 0).drawable == null && cover(card, 0).background is ColorDrawable)
        assertEquals("主编推荐", card.binding.cardTitle.text.toString())
        assertEquals("青云剑歌", card.binding.bookTitle.text.toString())
        assertEquals(listOf("都市小医仙", "长街灯火", "春风知我意", "晚风与你"), titles(card.binding.recyclerView.adapter))

        // A click on the lead's cover opens CoverActivity for the lead's book id.
        card.binding.bookCover.performClick()
        startedActivity().let {
            assertEquals(CoverActivity::class.java.name, it.component!!.className)
            assertEquals("1001", it.getStringExtra("bookId"))
        }

        // The server hands out the next six books per refresh: a new lead and five more.
        card.binding.refreshButton.performClick()
        // The refresh's answer comes from the server thread, so the test waits for the first
        // cell's title to change.
        waitUntil { card.binding.recyclerView.getChildAt(0).findViewById<TextView>(R.id.b_title).text.toString() == "剑出青冥" }
        assertEquals("未完之书", card.binding.bookTitle.text.toString())
        assertEquals("都市 · 连载中 · 0字", card.binding.bookInfo.text.toString())
        assertEquals(listOf("剑出青冥", "北城以北", "云深不知处", "万古神帝途", "我的律师生涯"), titles(card.binding.recyclerView.adapter))
        // Releasing gate lets the held loads run; drainImageLoads then waits for them all and
        // applies their results.
        gate.countDown()
        drainImageLoads()
        // The new lead stays without a picture: the first lead's late picture is not put on it.
        assertNull(card.binding.bookCover.drawable)
        assertNotNull(cover(card, 0).drawable)

        // In the 听书 channel the books under the lead open the listening page, as the lead does.
        bookstore.selectChannel(3)
        val listen = holder<BookCityAdapter.BookCityType2RecycleHolder>(cards("听书"), 1)
        attach(listen)
        waitUntil { listen.binding.recyclerView.childCount > 0 }
        listen.binding.recyclerView.getChildAt(0).performClick()
        assertEquals(ListenerActivity::class.java.name, startedActivity().component!!.className)
    }

    @Test
    fun leadBookCardShowsTheSameBooksWhenBoundAgain() {
        val adapter = cards("推荐")
        repeat(3) { // as when the card scrolls off screen and back
            // Each round creates a new holder and binds the same position, so a bind must show the
            // card's current books rather than take the next batch.
            val card = holder<BookCityAdapter.BookCityType2RecycleHolder>(adapter, 1)
            assertEquals("青云剑歌", card.binding.bookTitle.text.toString())
            assertEquals("玄幻 · 连载中 · 32.6万字", card.binding.bookInfo.text.toString())
            assertEquals(listOf("都市小医仙", "长街灯火", "春风知我意", "晚风与你"), titles(card.binding.recyclerView.adapter))
        }
    }

    @Test
    fun moreCardOpensTheListPageWithTheShownBooks() {
        // View type 3 is the card with a more button; its inner list shows eight books, 1009 to
        // 1016.
        val card = holder<BookCityAdapter.BookCityType3RecycleHolder>(cards("推荐"), 3)
        val shown = (card.binding.recyclerView.adapter as BookCityType3ItemAdapter).data.map { it.book_id }
        assertEquals((1009..1016).map { "$it" }, shown)

        card.binding.moreButton.performClick()
        // The started intent is fed to a new ContainerActivity, which hosts exactly one
        // BookListFragment whose list is compared with the card's books.
        val page = Robolectric.buildActivity(ContainerActivity::class.java, startedActivity()).setup().get()
        val list = page.supportFragmentManager.fragments.single { it is BookListFragment }.requireView() as RecyclerView
        assertEquals(shown, (list.adapter as BookCityType3ItemAdapter).data.map { it.book_id })
        assertEquals("热门新书", page.title.toString())
    }

    @Test
    fun pagedCardCapsTheFirstPageAndLoadsPage2() {
        /** The channel's paged card's books: its first page, then all that loading more brings. */
        fun pages(channel: String): Pair<List<String?>, List<String?>> {
            val card = holder<BookCityAdapter.BookCityType4RecycleHolder>(cards(channel), 4)
            // books is the adapter's own data list, so later pages show up in it and are read
            // through drop below.
            val books = card.itemAdapter.data
            // The first page is copied now, before attaching lets loading start.
            val first = books.map { it.book_id }
            attach(card)
            val loadMore = card.itemAdapter.loadMoreModule
            waitUntil {
                // Complete means a page arrived and more may follow, so the next load is started
                // by hand; End means no more came, which ends the loop.
                if (loadMore.loadMoreStatus == LoadMoreStatus.Complete) loadMore.loadMoreToLoading()
                loadMore.loadMoreStatus == LoadMoreStatus.End
            }
            // The first 20 entries are the card's own first page; the rest are what the loads
            // added.
            return first to books.drop(20).map { it.book_id }
        }
        // Reaching the list's end asks for the channel's next page of 10: page 2 is the four after the card's 20,
        // page 3 none, which ends loading.
        assertEquals((1001..1020).map { "$it" } to (1021..1024).map { "$it" }, pages("推荐"))
        // 男生's card starts further on: its pages follow on from its own books.
        bookstore.selectChannel(1)
        assertEquals((1008..1027).map { "$it" } to (1028..1030).map { "$it" }, pages("男生"))
    }

    @Test
    fun aLateAnswerForALeftChannelIsDropped() {
        cards("推荐")
        // Clicks the second tab, 男生, as a user switching channel would.
        bookstore.requireView().findViewById<MagicIndicator>(R.id.b_channels).navigator!!.titleContainer!!.getChildAt(1).performClick()
        val end = System.currentTimeMillis() + 10_000
        // An idle main looper means 男生's answer is not posted yet; once it is queued the loop
        // stops, with the answer still unrun.
        while (shadowOf(Looper.getMainLooper()).isIdle) { // until 男生's cards have arrived, not yet shown
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
        synchronized(server.data) { // the server holds 女生's answer back
            // Switches to 女生 (channelIndex 2) while 男生's answer waits in the queue; idle then runs
            // that answer.
            home.newIntent(Intent().putExtra("navPosition", 1).putExtra("channelIndex", 2))
            shadowOf(Looper.getMainLooper()).idle()
            // Still 推荐: 男生's answer, run after its channel was left, did not replace the cards,
            // and 女生's is still held.
            assertEquals("推荐", (bookstore.requireView().findViewById<RecyclerView>(R.id.b_cards).adapter as BookCityAdapter).selectedTab)
        }
        // Leaving the lock lets the server answer 女生, whose cards then replace 推荐's.
        cards("女生")
    }

    @Test
    fun preferencesCardIsHiddenWhenBufferMoneyAndOpensThePreferences() {
        val adapter = cards("推荐")
        // View type 5 is the preferences card.
        val position = adapter.bookCityCards.indexOfFirst { it.view_type == 5 }
        assertEquals(5, adapter.getItemViewType(position))
        SPUtils.isBufferMoney.value = true
        // With isBufferMoney set, the same position reports type 0.
        assertEquals(0, adapter.getItemViewType(position))
        // isBufferMoney is shared state, so it is set back before the rest of the test.
        SPUtils.isBufferMoney.value = false

        holder<BookCityAdapter.BookCityType5RecycleHolder>(adapter, 5).binding.root.performClick()
        // The click opens an AlertDialog listing the four channels in indicator order.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(listOf("推荐", "男生", "女生", "听书"), shadowOf(dialog).items.map { it.toString() })
        // Item 2 is 女生; the intent the choice starts, handed to the home activity, switches the
        // bookstore to that channel.
        shadowOf(dialog).clickOnItem(2)
        home.newIntent(startedActivity())
        cards("女生")
    }
}

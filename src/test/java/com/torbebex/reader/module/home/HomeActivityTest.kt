/*
 * Robolectric tests for HomeActivity: the tab it opens on, tab switching, back-press handling, new
 * intents, and deep links or splash extras that start the cover or the reader. They also cover how
 * it reacts to login expiry and to a stored or server-ended session. Each start builds a
 * controller, records it for tearDown, runs setup with or without saved state and drains the main
 * looper. tab() checks that the visible fragment, the selected tab button and currentIndex agree
 * before returning that index, so every tab assertion also checks the three stay in step. setUp
 * resets the book database and logs out, and tearDown closes live controllers and drops sticky
 * EventBus events so no later test receives them.
 */
package com.torbebex.reader.module.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.intelligent.reader.R
import com.mitabex.basic.bean.user.UserEvent
import com.mitabex.basic.db.database.BookDatabase
import com.mitabex.basic.db.database.resetBookDatabase
import com.mitabex.basic.net.StubServerRule
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.User
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.module.cover.CoverActivity
import com.torbebex.reader.module.reader.ReaderActivity
import com.torbebex.reader.module.weChart.WXEntryActivity
import net.lucode.hackware.magicindicator.MagicIndicator
import net.ralterio.kit.utils.user.UserManager
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @get:Rule
    val server = StubServerRule()

    private val controllers = ArrayList<ActivityController<HomeActivity>>()
    /**
     * The order matches fragmentList: 0 bookshelf, 1 bookstore, 2 welfare, 3 mine.
     */
    private val tabs = listOf(R.id.bookshelf, R.id.bookstore, R.id.welfare, R.id.mine)

    @Before
    fun setUp() {
        resetBookDatabase()
        UserManager.logoutSafely()
    }

    @After
    fun tearDown() {
        // Controllers a test already closed or destroyed are skipped.
        controllers.filterNot { it.get().isDestroyed }.forEach { it.close() }
        EventBus.getDefault().removeAllStickyEvents()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(intent: Intent = Intent(), saved: Bundle? = null): HomeActivity {
        // setClass aims every intent at HomeActivity, deep-link ACTION_VIEW intents included.
        val controller = Robolectric.buildActivity(HomeActivity::class.java, intent.setClass(RuntimeEnvironment.getApplication(), HomeActivity::class.java))
        controllers.add(controller)
        if (saved == null) controller.setup() else controller.setup(saved)
        idle()
        return controller.get()
    }

    private fun HomeActivity.tab(): Int {
        // When no fragment is visible this is -1, and no tab button may then be selected.
        val shown = fragmentList.indexOfFirst { !it.isHidden }
        assertEquals(shown, tabs.indexOfFirst { findViewById<View>(it).isSelected })
        assertEquals(shown, currentIndex)
        return shown
    }

    private fun HomeActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun startTabFromIntentOrSavedStateElseBookstore() {
        // Saved state beats the intent: intent 3 with saved 0 opens 0, and with neither the
        // bookstore, 1, opens.
        assertEquals(3, start(Intent().putExtra("navPosition", 3)).tab())
        assertEquals(0, start(Intent().putExtra("navPosition", 3), Bundle().apply { putInt("navPosition", 0) }).tab())
        assertEquals(1, start().tab())
    }

    @Test
    fun tabClicksSwitchFragmentAndSelection() {
        val activity = start()
        activity.click(R.id.mine)
        assertEquals(3, activity.tab())
        activity.click(R.id.bookshelf)
        assertEquals(0, activity.tab())
    }

    @Test
    fun hiddenWelfareHidesItsTabAndMovesIndexTwoToOne() {
        // Review mode 1 hides the welfare tab. A start at 2 lands on 1, and clicking the hidden
        // button keeps 1.
        CommonParamsUtil.featureReviewMode.set(1)
        val activity = start(Intent().putExtra("navPosition", 2))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.welfare).visibility)
        assertEquals(1, activity.tab())
        activity.click(R.id.welfare)
        assertEquals(1, activity.tab())
    }

    @Test
    fun backGoesToBookshelfThenLeavesEditModeThenNeedsSecondPress() {
        // From the bookstore, back first goes to the bookshelf and then leaves edit mode. The next
        // back only shows the exit toast without finishing, and a further back finishes.
        val activity = start()
        activity.onBackPressed()
        idle()
        assertEquals(0, activity.tab())
        activity.click(R.id.a_main_edit)
        assertTrue(activity.mainFragment.isEditMode())
        activity.onBackPressed()
        assertFalse(activity.mainFragment.isEditMode())
        activity.onBackPressed()
        idle()
        assertFalse(activity.isFinishing)
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun newIntentSelectsTabAndBookstoreChannel() {
        val activity = start(Intent().putExtra("navPosition", 3))
        // navPosition 1 with channelIndex 2 selects the bookstore and its third channel. Later, an
        // empty intent sent from the mine tab also returns to the bookstore.
        controllers[0].newIntent(Intent().putExtra("navPosition", 1).putExtra("channelIndex", 2))
        idle()
        assertEquals(1, activity.tab())
        val channels = activity.findViewById<MagicIndicator>(R.id.b_channels)
        server.waitFor { channels.navigator?.titleContainer?.getChildAt(2)?.isSelected == true }
        activity.click(R.id.mine)
        controllers[0].newIntent(Intent())
        idle()
        assertEquals(1, activity.tab())
    }

    /**
     * Starts a home screen and returns the activity it launched, or null when it launched none.
     */
    private fun started(intent: Intent) = shadowOf(start(intent)).nextStartedActivity

    /**
     * Builds an ACTION_VIEW intent with the app's link scheme and host.
     */
    private fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("calmeno://open.calmeno.reader$path"))

    private fun Intent.book() = getSerializableExtra("book") as Book

    @Test
    fun deepLinksAndSplashExtrasStartCoverAndReader() {
        // startCover passes book_id as bookId. startReader packs author, book_id and catalog_id
        // into a Book extra, and a startReader link without catalog_id starts nothing.
        val cover = started(link("/startCover?book_id=1001&catalog_id=c1"))
        assertEquals(CoverActivity::class.java.name, cover.component!!.className)
        assertEquals("1001", cover.getStringExtra("bookId"))

        val reader = started(link("/startReader?author=林远山&book_id=1001&catalog_id=c1"))
        assertEquals(ReaderActivity::class.java.name, reader.component!!.className)
        assertEquals(listOf("林远山", "1001", "c1"), reader.book().let { listOf(it.author, it.bookId, it.catalogId) })

        assertNull(started(link("/startReader?book_id=1001")))

        // With from set to Splash, the book_id and catalog_id extras replace the link: the reader
        // opens for 1002 instead of the cover for 1001.
        val splash = started(link("/startCover?book_id=1001&catalog_id=c1").putExtra("from", "Splash")
            .putExtra("book_id", "1002").putExtra("catalog_id", "c2"))
        assertEquals(ReaderActivity::class.java.name, splash.component!!.className)
        assertEquals("1002", splash.book().bookId)

        // singleTask: later starts reach the running home through onNewIntent.
        val home = controllers.last()
        // A new intent that only carries navPosition starts no activity, while a link sent as a
        // new intent starts the reader for 1003.
        home.newIntent(Intent().putExtra("navPosition", 3))
        assertNull(shadowOf(home.get()).nextStartedActivity)
        home.newIntent(link("/startReader?book_id=1003&catalog_id=c3"))
        assertEquals("1003", shadowOf(home.get()).nextStartedActivity.book().bookId)
        // A recreation, as after a rotation, opens no link again.
        controllers[0].recreate()
        home.recreate()
        assertNull(shadowOf(home.get()).nextStartedActivity)
    }

    @Test
    fun loginExpiryLogsOutThenOpensLoginOrBroadcasts() {
        UserManager.saveUser(User().apply { uid = "u1" })
        // The event is sticky, so the activity gets it when it registers during start. Login
        // expiry logs out and opens WXEntryActivity.
        EventBus.getDefault().postSticky(UserEvent(UserEvent.LOGIN_OUT_DATE))
        val expired = start()
        assertFalse(UserManager.isLoggedIn())
        assertEquals(WXEntryActivity::class.java.name, shadowOf(expired).nextStartedActivity.component!!.className)

        controllers[0].close()
        UserManager.saveUser(User().apply { uid = "u1" })
        // postSticky keeps one event per class, so this replaces the expiry event. An invalid
        // login also logs out, but it broadcasts ACTION_USER_LOGIN_INVALID instead of opening any
        // activity.
        EventBus.getDefault().postSticky(UserEvent(UserEvent.LOGIN_INVALID))
        val invalid = start()
        assertFalse(UserManager.isLoggedIn())
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.any { it.action == "ACTION_USER_LOGIN_INVALID" })
        assertNull(shadowOf(invalid).nextStartedActivity)
    }

    @Test
    fun freshStartSignsInStoredUserAndRefreshesIt() {
        // The user is stored in the database and the application's onCreate is run again. The mine
        // tab shows the stored name at once, and the server's refresh later renames the user.
        val app = RuntimeEnvironment.getApplication() as BasicApplication
        BookDatabase.getDatabase(app).getUserDao().insertUser(User().apply { uid = "u10001"; name = "老读者" })
        app.onCreate()
        val mine = start(Intent().putExtra("navPosition", 3)).findViewById<TextView>(R.id.a_mine_name)
        assertEquals("老读者", mine.text.toString())
        server.waitFor { UserManager.currentUser?.name == "读者10001" }
    }

    @Test
    fun sessionEndedOnServerLogsOutAndOpensLogin() {
        UserManager.saveUser(User().apply { uid = "u1" })
        // The session is ended on the server, so starting home logs the user out once the server
        // answers and opens WXEntryActivity.
        server.data.logout(false)
        val ended = start()
        server.waitFor { !UserManager.isLoggedIn() }
        assertEquals(WXEntryActivity::class.java.name, shadowOf(ended).nextStartedActivity.component!!.className)
    }
}

/*
 * Checks UserManager's sign-in, logout and restore against a fresh book database and the stub
 * server. Every test starts logged out after setUp. The tests check the signed-in flag, the
 * current user, the stored user row, the preference values, the device id's user and the local
 * books, bookmarks and history. The logout cases also check whether the callback runs on success,
 * on a failed request and when already logged out.
 */
package net.ralterio.kit.utils.user

import com.dingyue.base.utils.DeviceIdProvider
import com.mitabex.basic.db.database.BookDatabase
import com.mitabex.basic.db.database.resetBookDatabase
import com.mitabex.basic.net.StubServerRule
import com.mitabex.basic.util.sp.SPUtils
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Bookmark
import com.torbebex.basic.bean.History
import com.torbebex.basic.bean.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UserManagerTest {
    @get:Rule
    val server = StubServerRule()

    private val db get() = BookDatabase.getDatabase(BasicApplication.getApplication())

    @Before
    fun setUp() {
        resetBookDatabase()
        // Logs out in the safe form because only the user state needs clearing; resetBookDatabase
        // has already emptied the tables.
        UserManager.logoutSafely()
    }

    private fun user(uid: String) = User().apply { this.uid = uid; name = "读者$uid" }

    /**
     * Gives the rows in the order books, bookmarks of 1001 and history, all as Long, so they can
     * be compared with one list.
     */
    private fun counts() = listOf(db.getBookDao().getBookCount(), db.getBookmarkDao().getBookmarks("1001").size.toLong(), db.getHistoryDao().getCount())

    /** Signs u1 in with a stored user, a book, a bookmark and a history row. */
    private fun signInWithData() {
        // The user row is stored first, so a logout can be seen removing it.
        db.getUserDao().insertUser(user("u1"))
        UserManager.handleLoginUser(user("u1"))
        db.getBookDao().insert(Book().apply { bookId = "1001" })
        db.getBookmarkDao().insertBookmark(Bookmark().apply { bookId = "1001" })
        db.getHistoryDao().insertHistory(History().apply { bookId = "1001" })
    }

    @Test
    fun handleLoginUserSavesUserEvenWhenSdkLoginFails() {
        UserManager.handleLoginUser(user("u1"))
        assertTrue(SPUtils.getOpenApiLoginEntity().value)
        assertEquals("u1", SPUtils.getUidEntity().value)
        assertEquals("u1", DeviceIdProvider.userId)

        // An empty uid still signs the user in locally, but it clears the open-API login flag.
        UserManager.handleLoginUser(user(""))
        assertTrue(UserManager.isLoggedIn())
        assertEquals("", UserManager.currentUser?.uid)
        assertFalse(SPUtils.getOpenApiLoginEntity().value)
    }

    @Test
    fun logoutWithRequestClearsAccountDataAndCallsBackOnlyOnCompletion() {
        signInWithData()
        var done = false
        UserManager.logout(isNeedRequest = true) { done = true }
        // The local state is cleared before the request completes, so these assertions run before
        // the callback.
        assertFalse(UserManager.isLoggedIn())
        assertNull(UserManager.currentUser)
        assertNull(db.getUserDao().getUser())
        assertEquals(listOf(0L, 0L, 0L), counts())
        assertEquals("", SPUtils.getUidEntity().value)
        assertFalse(SPUtils.getOpenApiLoginEntity().value)
        server.waitFor { done }
        // A coin count of 0 matches ServerData.logout with clear set, which zeroes the coins.
        assertEquals(0, server.data.coins)

        signInWithData()
        server.server.stop(0)
        var failedCalledBack = false
        UserManager.logout(isNeedRequest = true) { failedCalledBack = true }
        // The local data is wiped even though the request fails.
        assertEquals(listOf(0L, 0L, 0L), counts())
        // The failed request reaches the app's RxJava error handler, which logs it.
        server.waitFor { ShadowLog.getLogsForTag("RxJava").isNotEmpty() }
        // A failed request never reaches the callback.
        assertFalse(failedCalledBack)
    }

    @Test
    fun logoutSafelyKeepsLocalDataAndCallsBackOnError() {
        signInWithData()
        server.server.stop(0)
        var calledBack = false
        // Unlike logout, the safe form calls back on a request error. It removes the user row but
        // keeps the books, bookmarks, history and stored uid.
        UserManager.logoutSafely(isNeedRequest = true) { calledBack = true }
        server.waitFor { calledBack }
        assertFalse(UserManager.isLoggedIn())
        assertNull(db.getUserDao().getUser())
        assertEquals(listOf(1L, 1L, 1L), counts())
        assertEquals("u1", SPUtils.getUidEntity().value)
    }

    @Test
    fun logoutDoesNothingWhenLoggedOut() {
        db.getBookDao().insert(Book().apply { bookId = "1001" })
        var calledBack = false
        // When already logged out, logout neither deletes local data nor calls back.
        UserManager.logout(isNeedRequest = true) { calledBack = true }
        assertEquals(1L, db.getBookDao().getBookCount())
        assertFalse(calledBack)
    }

    @Test
    fun restoreUserFromDatabase() {
        // With no stored user, restoring leaves the state logged out.
        UserManager.restoreUser()
        assertFalse(UserManager.isLoggedIn())
        db.getUserDao().insertUser(user("u9"))
        // A stored user is restored into the uid preference and the device id as well.
        UserManager.restoreUser()
        assertTrue(UserManager.isLoggedIn())
        assertEquals("u9", UserManager.currentUser?.uid)
        assertEquals("u9", SPUtils.getUidEntity().value)
        assertEquals("u9", DeviceIdProvider.userId)
    }
}

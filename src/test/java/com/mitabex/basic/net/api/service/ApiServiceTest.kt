/*
 * Calls ApiService and the request repository against the server StubServerRule starts for each
 * test, comparing answers with the server's data: catalog and category paging, an unknown book, a
 * failed connection and logout.
 */
package com.mitabex.basic.net.api.service

import com.mitabex.basic.RequestV2RepositoryFactory
import com.mitabex.basic.net.StubServerRule
import com.mitabex.basic.net.handleResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ApiServiceTest {

    @get:Rule
    val server = StubServerRule()

    @Test
    fun catalogAndCategoryPages() = runBlocking {
        val catalog = ApiService.getInstance().requestBookCatalog("1003", "1003", 0)!!
        assertTrue(catalog.checkResultAvailable())
        assertEquals(server.data.chapters("1003").map { it.first }, catalog.data!!.chapters!!.map { it.name })

        val all = server.data.books.filter { it.category == "都市" }.map { it.id }
        suspend fun page(page: Int, size: Int) = ApiService.getInstance().requestCategoryBooks("都市", page, size)!!.data!!.map { it.bookId }
        // Pages count from 1: page 2 of size 3 is entries 3 to 5 of the category's books, and page
        // 2 at full size is empty.
        assertEquals(all.subList(3, 6), page(2, 3))
        assertEquals(all, page(1, all.size))
        assertEquals(emptyList<String>(), page(2, all.size))
    }

    @Test
    fun unknownBookIsUnavailable() = runBlocking {
        // An unknown id still gets a response object, marked neither successful nor available and
        // without data.
        val result = ApiService.getInstance().requestBookCatalog("no-such-book", "x", 0)!!
        assertFalse(result.checkRequestSuccess())
        assertFalse(result.checkResultAvailable())
        assertNull(result.data)
    }

    @Test
    fun failedRequestReachesError() {
        // Stopping the server makes the request fail at the connection; handleResult must then
        // call error and never callback.
        server.server.stop(0)
        var error: Throwable? = null
        var answered = false
        ApiService.getInstance().requestDyShopConfig().handleResult(callback = { answered = true }, error = { error = it })
        // waitFor keeps running the main looper until error is set.
        server.waitFor { error != null }
        assertFalse(answered)
    }

    @Test
    fun logoutCompletesAndEndsTheSession() {
        // Plain logout ends the session on the server but keeps the coin balance at 1200; user
        // info afterwards answers 401.
        assertTrue(RequestV2RepositoryFactory.getInstance().requestLogout().blockingAwait(5, TimeUnit.SECONDS))
        assertFalse(server.data.loggedIn)
        assertEquals(1200, server.data.coins)
        val info = ApiService.getInstance().requestUserInfo().blockingFirst()
        assertEquals(401, info.code)

        // The clearing variant also brings the coins to 0.
        assertTrue(RequestV2RepositoryFactory.getInstance().requestLogoutAndClear().blockingAwait(5, TimeUnit.SECONDS))
        assertEquals(0, server.data.coins)
    }
}

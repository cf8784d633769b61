/*
 * Gives one shared instance that empties the user, book, bookmark and history tables of
 * BookDatabase and sends logout requests. The database is fetched from the application on every
 * access, so no reference is kept. Both logout calls share one helper that differs only in the
 * clear flag, subscribes on the IO scheduler and drops emitted items, leaving just completion or
 * error.
 */
package com.mitabex.basic

import com.mitabex.basic.db.database.BookDatabase
import com.mitabex.basic.net.api.service.ApiService
import com.torbebex.basic.BasicApplication
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/** The account's local data and its logout requests. */
class RequestV2RepositoryFactory private constructor() {

    private val database: BookDatabase
        get() = BookDatabase.getDatabase(BasicApplication.getApplication())

    fun deleteLoginUser() = database.getUserDao().deleteAll()

    fun deleteUserBooks() = database.getBookDao().deleteAll()

    fun deleteUserBookmarks() = database.getBookmarkDao().deleteAll()

    fun deleteUserHistory() = database.getHistoryDao().deleteAll()

    fun requestLogout(): Completable = logout(0)

    /** Also has the server drop the account's coins and task progress. */
    fun requestLogoutAndClear(): Completable = logout(1)

    private fun logout(clear: Int): Completable =
        ApiService.getInstance().requestLogout(clear).subscribeOn(Schedulers.io()).ignoreElements()

    companion object {
        // Kotlin's default lazy mode is synchronized, so concurrent first calls still create only
        // one instance.
        private val factory by lazy { RequestV2RepositoryFactory() }

        fun getInstance() = factory
    }
}

/*
 * Fetches bookstore data through ApiService and passes results to the caller's callbacks, turning
 * missing data into an empty list. Each request's subscription is added to one
 * CompositeDisposable, which onCleared clears, so pending results stop reaching callbacks once the
 * ViewModel is cleared.
 */
package com.calmeno.novel.model

import androidx.lifecycle.ViewModel
import com.mitabex.basic.model.BookCityListItem
import com.mitabex.basic.model.BookList
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResult
import io.reactivex.disposables.CompositeDisposable

/** The bookstore's channels, each channel's cards, and fresh books for a card's refresh button. */
class BookViewModel : ViewModel() {

    private val disposables = CompositeDisposable()

    fun loadChannels(onNext: (List<String>) -> Unit, onError: (Throwable) -> Unit) {
        disposables.add(ApiService.getApi().getChannels().handleResult({ onNext(it.data ?: emptyList()) }, onError))
    }

    fun loadCards(channel: String, onNext: (MutableList<BookCityListItem>) -> Unit, onError: (Throwable) -> Unit) {
        // Cards arrive as a new mutable list, so the caller may edit it.
        disposables.add(ApiService.getApi().requestChannelCards(channel)
            .handleResult({ onNext(it.data.orEmpty().toMutableList()) }, onError))
    }

    fun refreshBooks(type: String, onNext: (MutableList<BookList>) -> Unit, onError: (Throwable) -> Unit) {
        disposables.add(ApiService.getApi().refreshBooks(type).handleResult({ onNext(it.data ?: mutableListOf()) }, onError))
    }

    override fun onCleared() {
        // clear, unlike dispose, leaves the container able to take new subscriptions.
        disposables.clear()
    }
}

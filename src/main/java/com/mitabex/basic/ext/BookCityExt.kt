/*
 * Helpers for book-city screens: a null-aware emptiness check, a click filter, a spin animation
 * with its stop, and a mapper from BookList to the stored Book.
 */
package com.mitabex.basic.ext

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.mitabex.basic.model.BookList
import com.torbebex.basic.bean.Book
import net.ralterio.kit.utils.oneclick.OneClickUtil
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

@OptIn(ExperimentalContracts::class)
fun isNotNullOrEmpty(list: Collection<*>?): Boolean {
    // The contract lets callers smart-cast the list to non-null after a true result; null and
    // empty both give false.
    contract { returns(true) implies (list != null) }
    return !list.isNullOrEmpty()
}

/** Clicks closer than the shared 800 ms window are dropped. */
fun View.onSingleClick(action: (View) -> Unit) {
    setOnClickListener {
        // The click time goes to OneClickUtil, and action runs only when it does not block the
        // click.
        if (!OneClickUtil.shouldBlockDefault(System.currentTimeMillis())) action(it)
    }
}

fun startRotate(view: View) {
    // One full turn about the view's centre every 800 ms, linear and infinite, until stopRotate
    // clears it.
    val rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    rotate.duration = 800
    rotate.repeatCount = Animation.INFINITE
    rotate.interpolator = LinearInterpolator()
    view.startAnimation(rotate)
}

fun stopRotate(view: View) {
    view.clearAnimation()
}

fun BookList.toBook(): Book {
    val book = Book()
    // A null book_id gives an empty bookId, while catalogId takes the raw value, so it may stay
    // null.
    book.bookId = book_id ?: ""
    book.catalogId = book_id
    book.name = book_name
    book.author = author
    book.cover = cover
    // long_intro is used when non-null, otherwise intro; a null is_serial counts as false and a
    // null word_count as 0.
    book.description = long_intro ?: intro
    book.majorCategory = category
    book.serial = is_serial == true
    book.wordNumber = word_count?.toLong() ?: 0
    return book
}

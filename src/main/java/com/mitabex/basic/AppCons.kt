/*
 * Keeps one in-memory bookshelf-changed flag, false at start, read and set through two accessors.
 */
package com.mitabex.basic

object AppCons {
    private var bookshelfChanged = false

    fun isBookshelfChanged(): Boolean = bookshelfChanged

    fun setBookshelfChanged(changed: Boolean) {
        bookshelfChanged = changed
    }
}

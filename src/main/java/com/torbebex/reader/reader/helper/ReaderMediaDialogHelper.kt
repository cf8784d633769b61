package com.torbebex.reader.reader.helper

/** The reader's lock dialog: onChapterUnlocked tells the open reader (its listener) the lock at a position is gone. */
object ReaderMediaDialogHelper {

    var onUnlocked: ((Int) -> Unit)? = null

    fun onChapterUnlocked(position: Int) {
        onUnlocked?.invoke(position)
    }
}

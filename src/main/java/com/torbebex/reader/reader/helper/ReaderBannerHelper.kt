package com.torbebex.reader.reader.helper

/** The reader's banner: refreshBanner asks the open reader (its listener) to show or hide it again. */
object ReaderBannerHelper {

    var onRefresh: (() -> Unit)? = null

    fun refreshBanner() {
        onRefresh?.invoke()
    }
}

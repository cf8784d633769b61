package com.torbebex.reader.listener

import com.torbebex.basic.bean.Book

/** State of the listening page: the book being listened to and where playback is. */
object ListenerStatus {
    var listening = false
    var hasBook = false
    var book = Book()
    var chapterCount = 0
    val progress = Progress()

    fun isListening(): Boolean = listening

    fun getCurrentBook(): Book = book

    class Progress {
        var position = 0
        var sequence = 0
        var offset = 0
        var groupCount = 0
    }
}

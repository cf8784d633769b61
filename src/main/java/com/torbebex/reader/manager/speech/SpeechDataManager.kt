package com.torbebex.reader.manager.speech

import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResult
import com.torbebex.basic.bean.Chapter
import com.torbebex.reader.bean.reader.ListenerPeriod
import com.torbebex.reader.listener.ListenerStatus

/** Chapter text of the listened book, from the server, split into the engine's paragraphs. */
object SpeechDataManager {

    /** The listened book's catalog, set by the listening page. */
    val chapters = ArrayList<Chapter>()

    /** Loads chapter [sequence] into the engine's playlist, from its last paragraph when [exchange]. */
    fun requestChapterContent(sequence: Int, exchange: Boolean, callback: (Boolean) -> Unit) {
        ApiService.getInstance().requestChapterContent(ListenerStatus.book.bookId, sequence).handleResult({ result ->
            val periods = ArrayList<ListenerPeriod>()
            var offset = 0
            result.data?.split("\n")?.forEach { line ->
                if (line.isNotBlank()) {
                    periods.add(ListenerPeriod(sequence, periods.size, offset, line.trim(), chapters.getOrNull(sequence)?.name))
                }
                offset += line.length + 1
            }
            SpeechEngineManager.loadPlaylist(periods, if (exchange) periods.size - 1 else 0)
            callback(periods.isNotEmpty())
        }, { callback(false) })
    }
}

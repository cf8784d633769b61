/*
 * Chooses which screen opens a book. A book that is currently being listened to goes to the
 * listening screen. A book found in local storage goes to the reader. A saved history with a real
 * position resumes in listening or reading mode, chosen by its browse type. Otherwise the cover
 * page opens. openBookFromChannel adds one channel-name rule ahead of these. Each branch starts
 * one activity and returns Unit at once, so later checks run only when earlier ones did not match.
 */
package net.ralterio.kit.utils.router

import android.app.Activity
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.History
import com.torbebex.reader.listener.ListenerStatus
import com.torbebex.reader.module.cover.CoverActivity
import com.torbebex.reader.module.listener.ListenerActivity
import com.torbebex.reader.module.reader.ReaderActivity
import com.calmeno.novel.ui.rank.NovelRankActivity
import com.mitabex.basic.db.repository.LocalDataRepository

object BookRouter {
    fun openBook(activity: Activity, book: Book): Any? {

        when {
            // Checked first, so a book that is being listened to never opens in the reader, even
            // when it is stored locally.
            ListenerStatus.isListening() && ListenerStatus.getCurrentBook().bookId == book.bookId -> {
                ListenerActivity.startActivity(activity, book) //启动听书页面
                return Unit
            }
            else -> {
            }
        }

        val readerBook: Book? = LocalDataRepository.queryBook(book.bookId)
        // The return inside also exits openBook itself, not just the lambda, because also is
        // inline.
        readerBook?.also {
            ReaderActivity.startActivity(activity, it)//启动阅读器阅读
            return Unit
        }
        val history: History? = LocalDataRepository.queryHistory(book.bookId)

        history?.also {
            when {
                // A sequence of -1 with a zero offset counts as no saved position: sequence -1
                // with offset 0 falls through to the cover, while sequence 0 resumes.
                history.sequence > -1 || history.offset > 0 -> {
                    when (history.browseType) {
                        "listen" -> ListenerActivity.startActivity(activity, history.transform())
                        else -> ReaderActivity.startActivity(activity, history.transform())
                    }
                    return Unit
                }
                else -> {
                }
            }
        }
        CoverActivity.startActivity(activity, book.bookId) //启动封面页
        return Unit
    }


    fun openBookFromChannel(activity: Activity, book: Book,channelName:String): Any? {
        when {
            // The listening channel always opens the listening screen, ahead of every other check.
            channelName == "听书" -> {
                ListenerActivity.startActivity(activity, book) //启动听书页面
                return Unit
            }
            ListenerStatus.isListening() && ListenerStatus.getCurrentBook().bookId == book.bookId -> {
                ListenerActivity.startActivity(activity, book) //启动听书页面
                return Unit
            }
            else -> {
            }
        }

        val readerBook: Book? = LocalDataRepository.queryBook(book.bookId)
        readerBook?.also {
            ReaderActivity.startActivity(activity, it)//启动阅读器阅读
            return Unit
        }
        val history: History? = LocalDataRepository.queryHistory(book.bookId)

        history?.also {
            when {
                history.sequence > -1 || history.offset > 0 -> {
                    when (history.browseType) {
                        "listen" -> ListenerActivity.startActivity(activity, history.transform())
                        else -> ReaderActivity.startActivity(activity, history.transform())
                    }
                    return Unit
                }
                else -> {
                }
            }
        }
        CoverActivity.startActivity(activity, book.bookId) //启动封面页
        return Unit
    }

    //启动阅读器
    fun openReader(activity: Activity, book: Book) {
        ReaderActivity.startActivity(activity, book)
    }
    fun openRank(activity: Activity,from:String = "") {
        NovelRankActivity.startActivity(activity,from)
    }

}

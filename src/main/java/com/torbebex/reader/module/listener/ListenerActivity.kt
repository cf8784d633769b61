/*
 * Plays the book passed as the "book" extra through the speech engine manager. Each button runs
 * its action and then relabels every control from the manager's current state. Resources are
 * prepared first, and the engine is started either when preparation reports "Completed" or when a
 * download reaches 100%. The catalog request fills SpeechDataManager's chapters and asks for the
 * content of the book's chapter, and engine events rewrite the status line. The book is published
 * to ListenerStatus, and the manager's callbacks are cleared again when the page is destroyed.
 */
package com.torbebex.reader.module.listener

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.dingyue.base.utils.ToastUtil
import com.intelligent.reader.R
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.response.actual.BookDetail
import com.torbebex.reader.dialogFragment.CatalogDialogFragment
import com.torbebex.reader.listener.ListenerStatus
import com.torbebex.reader.manager.speech.SpeechConstants
import com.torbebex.reader.manager.speech.SpeechDataManager
import com.torbebex.reader.manager.speech.SpeechEngineManager
import com.torbebex.reader.viewModel.CatalogViewModel

/** The listening page for the book passed as the "book" extra: starts the speech engine manager for it, with its controls. */
class ListenerActivity : AppCompatActivity() {

    private lateinit var statusView: TextView
    private lateinit var bookDetail: BookDetail

    private val viewModel by lazy { ViewModelProvider(this).get(CatalogViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val book = intent.getSerializableExtra("book") as Book
        setContentView(R.layout.c_activity_listener)
        findViewById<TextView>(R.id.c_listener_title).text = book.name
        statusView = findViewById(R.id.c_listener_status)
        // A book without a catalog id uses its book id in that place.
        bookDetail = BookDetail(book.bookId, book.catalogId ?: book.bookId, serial = book.serial)
        control(R.id.c_listener_play) { SpeechEngineManager.togglePlayback() }
        control(R.id.c_listener_previous) { SpeechEngineManager.skipPeriod(false) }
        control(R.id.c_listener_next) { SpeechEngineManager.skipPeriod(true) }
        control(R.id.c_listener_catalog) { openCatalog() }
        // Speed steps through SPEEDS and wraps: 1.0 becomes 1.25, and 2.0 goes back to 0.75.
        control(R.id.c_listener_speed) { SpeechEngineManager.speedRatio = SPEEDS.next(SpeechEngineManager.speedRatio) }
        control(R.id.c_listener_voice) { SpeechEngineManager.switchVoice(SpeechConstants.voiceFileMap.keys.toList().next(SpeechConstants.voiceType)) }
        // The timer cycles through off, chapter end, 15, 30 and 60 minutes, then back to off.
        control(R.id.c_listener_timer) { SpeechEngineManager.setInterval(TIMERS.next(SpeechEngineManager.getInterval())) }
        showControls()
        ListenerStatus.book = book
        ListenerStatus.hasBook = true
        ListenerStatus.progress.sequence = book.sequence

        // Events not listed leave the status text alone, but every event still relabels the
        // controls.
        SpeechEngineManager.setEventCallback { status, data ->
            when (status) {
                SpeechEngineManager.STATUS_ERROR -> statusView.text = "听书引擎启动失败"
                SpeechEngineManager.STATUS_PLAY_START, SpeechEngineManager.STATUS_PLAY_RESUMED -> statusView.text = data?.get("chapterName")?.toString()
                SpeechEngineManager.STATUS_PLAY_PAUSED -> statusView.text = "已暂停"
            }
            showControls()
        }
        // A negative progress means the download failed; reaching 100 starts the engine.
        SpeechEngineManager.setDownloadProgressCallback { progress ->
            statusView.text = if (progress < 0) "资源下载失败" else "资源下载中 $progress%"
            if (progress == 100) SpeechEngineManager.initializeEngine()
        }
        SpeechEngineManager.prepareEnvironment()
        SpeechEngineManager.prepareResources(this) { if (it == "Completed") SpeechEngineManager.initializeEngine() }

        viewModel.networkChaptersData.observe(this) { chapters ->
            if (chapters.isNullOrEmpty()) {
                ToastUtil.showToast("章节目录请求失败～")
                return@observe
            }
            SpeechDataManager.chapters.clear()
            SpeechDataManager.chapters.addAll(chapters)
            ListenerStatus.chapterCount = chapters.size
            // The clamp keeps a saved position inside the catalog: sequence 12 with 10 chapters
            // asks for chapter 9. The empty check above keeps the upper bound at 0 or more, which
            // coerceIn needs.
            SpeechDataManager.requestChapterContent(book.sequence.coerceIn(0, chapters.size - 1), false) {
                if (!it) ToastUtil.showToast("章节内容请求失败～")
            }
        }
        viewModel.requestNetworkCatalog(bookDetail)
    }

    private fun control(id: Int, action: () -> Unit) = findViewById<TextView>(id).setOnClickListener { action(); showControls() }

    /**
     * Returns the item after current and wraps at the end: in [0.75, 1.0, 1.25, 1.5, 2.0], 1.5
     * gives 2.0 and 2.0 gives 0.75. A value not in the list has index -1, so it gives the first
     * item.
     */
    private fun <T> List<T>.next(current: T) = this[(indexOf(current) + 1) % size]

    private fun showControls() {
        findViewById<TextView>(R.id.c_listener_play).text = if (SpeechEngineManager.isPlaying) "暂停" else "播放"
        findViewById<TextView>(R.id.c_listener_speed).text = "${SpeechEngineManager.speedRatio}x"
        findViewById<TextView>(R.id.c_listener_voice).text = SpeechEngineManager.getVoiceName()
        val interval = SpeechEngineManager.getInterval()
        // -2 shows the plain timer label, -1 shows the chapter-end label, and any other value
        // shows its minutes.
        findViewById<TextView>(R.id.c_listener_timer).text = if (interval == -2) "定时" else if (interval == -1) "本章结束" else "${interval}分钟"
    }

    private fun openCatalog() {
        val dialog = CatalogDialogFragment()
        dialog.bookDetail = bookDetail
        dialog.listenerTag = "Listener"
        dialog.position = ListenerStatus.progress.sequence
        dialog.listener = { type, chapter ->
            if (type == "Chapter" && chapter != null) SpeechEngineManager.jumpToChapter(chapter.sequence)
            dialog.dismiss()
        }
        dialog.show(supportFragmentManager, "catalog")
    }

    /** The app going to the background (this page stopped) pauses playback after a while; coming back cancels it. */
    override fun onStart() {
        super.onStart()
        SpeechEngineManager.cancelAutoPause()
    }

    override fun onStop() {
        SpeechEngineManager.scheduleAutoPause()
        super.onStop()
    }

    override fun onDestroy() {
        // The manager is an object that outlives this page, and its callbacks hold statusView, so
        // they are dropped here.
        SpeechEngineManager.setEventCallback(null)
        SpeechEngineManager.setDownloadProgressCallback(null)
        super.onDestroy()
    }

    companion object {
        private val SPEEDS = listOf(0.75, 1.0, 1.25, 1.5, 2.0)
        /** Minutes; -2 off, -1 at the chapter's end. */
        private val TIMERS = listOf(-2, -1, 15, 30, 60)

        fun startActivity(activity: Activity, book: Book) {
            activity.startActivity(Intent(activity, ListenerActivity::class.java).putExtra("book", book))
        }
    }
}

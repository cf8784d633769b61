package com.torbebex.reader.module.listener

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.dingyue.base.utils.ToastUtil
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.response.actual.BookDetail
import com.torbebex.reader.listener.ListenerStatus
import com.torbebex.reader.manager.speech.SpeechDataManager
import com.torbebex.reader.manager.speech.SpeechEngineManager
import com.torbebex.reader.viewModel.CatalogViewModel

/** The listening page for the book passed as the "book" extra: starts the speech engine manager for it. */
class ListenerActivity : AppCompatActivity() {

    private lateinit var statusView: TextView

    private val viewModel by lazy { ViewModelProvider(this).get(CatalogViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val book = intent.getSerializableExtra("book") as Book
        statusView = TextView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = book.name })
            addView(statusView)
        })
        ListenerStatus.book = book
        ListenerStatus.hasBook = true
        ListenerStatus.progress.sequence = book.sequence

        SpeechEngineManager.setEventCallback { status, data ->
            when (status) {
                SpeechEngineManager.STATUS_ERROR -> statusView.text = "听书引擎启动失败"
                SpeechEngineManager.STATUS_PLAY_START, SpeechEngineManager.STATUS_PLAY_RESUMED -> statusView.text = data?.get("chapterName")?.toString()
                SpeechEngineManager.STATUS_PLAY_PAUSED -> statusView.text = "已暂停"
            }
        }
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
            SpeechDataManager.requestChapterContent(book.sequence.coerceIn(0, chapters.size - 1), false) {
                if (!it) ToastUtil.showToast("章节内容请求失败～")
            }
        }
        viewModel.requestNetworkCatalog(BookDetail(book.bookId, book.catalogId ?: book.bookId, serial = book.serial))
    }

    override fun onDestroy() {
        SpeechEngineManager.setEventCallback(null)
        SpeechEngineManager.setDownloadProgressCallback(null)
        super.onDestroy()
    }

    companion object {
        fun startActivity(activity: Activity, book: Book) {
            activity.startActivity(Intent(activity, ListenerActivity::class.java).putExtra("book", book))
        }
    }
}

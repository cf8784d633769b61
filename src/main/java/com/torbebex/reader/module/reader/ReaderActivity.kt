/*
 * Reads the book from the "book" extra one chapter at a time. The catalog request feeds
 * ReaderStatus.openBook, which leads to the reader chapters and the first showChapter call,
 * clamped to the last chapter. showChapter decides whether a chapter is locked: a locked one shows
 * a placeholder and the unlock button, and an open one comes from the chapter cache file or else
 * from the server, which also fills the cache. display makes the chapter current in ReaderStatus
 * and the book, records a history entry and, every so many chapters, shows a mixed ad. Unlocks
 * arrive through ReaderMediaDialogHelper, and ReaderBannerHelper triggers refreshes of the ad
 * slot.
 */
package com.torbebex.reader.module.reader

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.dingyue.base.cache.chapterCacheFile
import com.dingyue.base.utils.ToastUtil
import com.intelligent.reader.R
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResult
import com.torbebex.basic.BasicVariable
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Chapter
import com.torbebex.basic.bean.History
import com.torbebex.basic.bean.response.actual.BookDetail
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.reader.dialogFragment.CatalogDialogFragment
import com.torbebex.reader.manager.ReaderMediaManager
import com.torbebex.reader.reader.ReaderStatus
import com.torbebex.reader.reader.helper.ReaderBannerHelper
import com.torbebex.reader.reader.helper.ReaderMediaDialogHelper
import com.torbebex.reader.viewModel.CatalogViewModel
import com.youth.mob.media.type.listFlow.MobListFlowMedia
import net.ralterio.kit.mob.extension.reportListFlowAction
import net.ralterio.kit.mob.extension.selectDescription

/**
 * Shows one chapter of the book at a time, fetched from the server and kept in the chapter cache. Chapters from the
 * configured start are locked until unlocked through an ad; a list-flow ad slot sits under the text.
 */
class ReaderActivity : AppCompatActivity() {

    private lateinit var book: Book
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView
    private lateinit var unlockView: View
    private lateinit var adView: TextView
    private var listFlowMedia: MobListFlowMedia? = null
    /**
     * Sequences unlocked while this page is open; the set lives only in this instance and is
     * checked by showChapter.
     */
    private val unlocked = HashSet<Int>()

    private val viewModel by lazy { ViewModelProvider(this).get(CatalogViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c_activity_reader)
        titleView = findViewById(R.id.c_reader_title)
        contentView = findViewById(R.id.c_reader_content)
        book = intent.getSerializableExtra("book") as Book
        // A negative sequence is raised to 0; the upper bound is applied once the chapter count is
        // known.
        val sequence = intent.getIntExtra("sequence", book.sequence).coerceAtLeast(0)
        title = book.name
        ReaderMediaManager.initAdState()
        unlockView = findViewById(R.id.c_reader_unlock)
        adView = findViewById(R.id.c_reader_ad)
        // A locked chapter sets ReaderStatus.sequence before showing its placeholder, so the ad is
        // shown for the chapter on screen.
        unlockView.setOnClickListener { ReaderMediaManager.showReadLockAd(ReaderStatus.sequence) }
        findViewById<TextView>(R.id.c_reader_ad_free).setOnClickListener { ReaderMediaManager.requestFreeAdUnlock("read_free_ad") }
        ReaderBannerHelper.onRefresh = { refreshAdSlot() }
        // With an unlock count of 3, position 20 unlocks 20, 21 and 22 and then shows 20. A count
        // of 0 adds nothing, so the chapter stays locked.
        ReaderMediaDialogHelper.onUnlocked = { position ->
            unlocked.addAll(position until position + ModuleMediaConfigHelper.getUnlockChapterCount())
            showChapter(position)
        }
        // With no ad the slot is left as it is, and refreshAdSlot has nothing to show.
        ReaderMediaManager.requestListFlowMedia { media ->
            listFlowMedia = media ?: return@requestListFlowMedia
            adView.text = selectDescription(media.appName, null)
            adView.setOnClickListener { media.reportListFlowAction("click", ReaderMediaManager.chapterEndScene) }
            refreshAdSlot()
        }

        findViewById<TextView>(R.id.c_reader_catalog).setOnClickListener { openCatalog() }
        // Going before the first chapter or past the last does nothing, because showChapter
        // ignores sequences outside the list.
        findViewById<TextView>(R.id.c_reader_previous).setOnClickListener { showChapter(ReaderStatus.sequence - 1) }
        findViewById<TextView>(R.id.c_reader_next).setOnClickListener { showChapter(ReaderStatus.sequence + 1) }

        viewModel.networkChaptersData.observe(this) {
            if (it.isNullOrEmpty()) {
                contentView.setText(R.string.c_load_failed)
            } else {
                ReaderStatus.openBook(book, it)
                viewModel.loadReaderChapters()
            }
        }
        viewModel.readerChaptersData.observe(this) {
            if (it == null) return@observe
            book.chapterCount = it.size
            // Sequence 50 in a 30-chapter book shows chapter 29. An empty list gives -1, which
            // showChapter ignores.
            showChapter(sequence.coerceAtMost(it.size - 1))
        }
        viewModel.requestNetworkCatalog(bookDetail())
        // A book opened by link carries only its ids: its name, cover and status come once from the book detail.
        if (book.name.isNullOrEmpty()) {
            ApiService.getInstance().requestBookDetail(book.bookId).handleResult({ result -> result.data?.let { fillBook(it) } })
        }
    }

    private fun fillBook(detail: BookDetail) {
        book.name = detail.name
        book.author = detail.author
        book.cover = detail.cover
        book.description = detail.intro
        book.serial = detail.serial
        book.wordNumber = detail.wordCount
        title = book.name
        // The title text is set only once a chapter has been shown. Until then, display writes the
        // history entry later with the filled fields.
        if (titleView.text.isNotEmpty()) recordHistory()
    }

    override fun onDestroy() {
        ReaderBannerHelper.onRefresh = null
        ReaderMediaDialogHelper.onUnlocked = null
        // Closes the book only if ReaderStatus still holds this very instance, so a reader opened
        // since keeps its book.
        if (ReaderStatus.isBookReady() && ReaderStatus.getBook() === book) ReaderStatus.closeBook()
        super.onDestroy()
    }

    private fun bookDetail() = BookDetail(book.bookId, book.catalogId ?: book.bookId, serial = book.serial)

    private fun openCatalog() {
        val dialog = CatalogDialogFragment()
        dialog.bookDetail = bookDetail()
        dialog.position = ReaderStatus.sequence
        dialog.listenerTag = "Reader"
        dialog.listener = { type, chapter ->
            if (type == "Chapter" && chapter != null) showChapter(chapter.sequence)
            dialog.dismiss()
        }
        dialog.show(supportFragmentManager, "catalog")
    }

    /** The slot shows its ad unless reading is ad-free; each time it comes into view its show is reported. */
    private fun refreshAdSlot() {
        val media = listFlowMedia ?: return
        val visible = !ReaderMediaManager.getAdFree()
        // The show is reported only on the change to visible, so repeated refreshes while the ad
        // is shown report once.
        if (visible && adView.visibility != View.VISIBLE) media.reportListFlowAction("show", ReaderMediaManager.chapterEndScene)
        adView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showChapter(sequence: Int) {
        val chapter = ReaderStatus.getChapterList().getOrNull(sequence) ?: return
        // No ad can open a lock in the pure mode, so there chapters are not locked.
        val locked = sequence >= ModuleMediaConfigHelper.getUnlockStartSequence() && sequence !in unlocked && !BasicVariable.isAdForbidden()
        unlockView.visibility = if (locked) View.VISIBLE else View.GONE
        if (locked) {
            // The sequence moves even when locked, so previous and next step from here. The book's
            // sequence and the history stay at the last chapter read.
            ReaderStatus.sequence = sequence
            titleView.text = chapter.name
            contentView.setText(R.string.c_chapter_locked)
            return
        }
        // A cached chapter is shown without a request; the cache is written only after a
        // successful fetch.
        val cache = chapterCacheFile(chapter)
        if (cache.exists()) {
            display(chapter, cache.readText())
            return
        }
        ApiService.getInstance().requestChapterContent(book.bookId, sequence).handleResult(
            callback = { result ->
                result.data?.let {
                    // The cache's folder may not exist yet.
                    cache.parentFile?.mkdirs()
                    cache.writeText(it)
                    display(chapter, it)
                } ?: ToastUtil.showToast(result.msg ?: getString(R.string.c_load_failed))
            },
            error = { ToastUtil.showToast(getString(R.string.c_load_failed)) }
        )
    }

    private fun display(chapter: Chapter, text: String) {
        ReaderStatus.sequence = chapter.sequence
        book.sequence = chapter.sequence
        titleView.text = chapter.name
        contentView.text = text
        // A new chapter starts at its top.
        findViewById<ScrollView>(R.id.c_reader_scroll).scrollTo(0, 0)
        recordHistory()
        val interval = ReaderMediaManager.getInnerMediaInterval(chapter.sequence)
        // With an interval of 5 the ad comes after chapters 5, 10, 15 and so on. Chapter 0 never
        // shows it, and an interval of 0 or less turns it off, which also keeps the modulo away
        // from zero.
        if (interval > 0 && chapter.sequence > 0 && chapter.sequence % interval == 0 && !ReaderMediaManager.getAdFree()) {
            ReaderMediaManager.getReadyMixedMedia()?.let { ReaderMediaManager.showMixedMedia(it, ReaderMediaManager.chapterBetweenScene, false) }
        }
    }

    /**
     * Each call writes an entry of type "read" from the book's current fields and the current
     * time.
     */
    private fun recordHistory() {
        val history = History()
        history.bookId = book.bookId
        history.catalogId = book.catalogId
        history.name = book.name
        history.cover = book.cover
        history.author = book.author
        history.description = book.description
        history.serial = book.serial
        history.wordNumber = book.wordNumber
        history.chapterCount = book.chapterCount
        history.sequence = book.sequence
        history.browseTime = System.currentTimeMillis()
        history.browseType = "read"
        LocalDataRepository.insertHistory(history)
    }

    companion object {
        fun startActivity(activity: Activity, book: Book) {
            activity.startActivity(Intent(activity, ReaderActivity::class.java).putExtra("book", book))
        }
    }
}

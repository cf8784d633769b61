/*
 * Shows a book's chapter list in a dialog and reports what the user picks through one callback.
 * When the view is created it shows a loading state and asks CatalogViewModel for the catalog of
 * bookDetail. When the LiveData delivers the chapters, it fills the shared chapters list. The
 * adapter holds that same list, so clearing it, refilling it and notifying the adapter is how the
 * display refreshes. The sort toggle only flips the layout manager's reverseLayout and leaves the
 * data in order. bookDetail, listener, listenerTag and position must be set before the view is
 * created, because they are read there and in the adapter, which is built lazily.
 */
package com.torbebex.reader.dialogFragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.torbebex.basic.bean.Chapter
import com.torbebex.basic.bean.response.actual.BookDetail
import com.torbebex.reader.adapter.catalog.CatalogAdapter
import com.torbebex.reader.base.BaseDialogFragment
import com.torbebex.reader.viewModel.CatalogViewModel
import com.torbebex.reader.widget.loading.LoadingStatusView
import com.mitabex.basic.ext.onClick
import com.dingyue.base.cache.chapterExistInCache
import com.dingyue.base.utils.NetworkUtil
import com.dingyue.base.utils.ToastUtil
import com.intelligent.reader.R
import com.intelligent.reader.databinding.DialogFragmentCatalogBinding

class CatalogDialogFragment : BaseDialogFragment() {
    private var binding: DialogFragmentCatalogBinding? = null

    private val viewModel by lazy {
        ViewModelProvider(this).get(CatalogViewModel::class.java)
    }

    var bookDetail: BookDetail? = null
    /**
     * Receives "Close" with a null chapter from the close button, or "Chapter" with the tapped
     * chapter once it passes the network check.
     */
    var listener: ((type: String, chapter: Chapter?) -> Unit)? = null
    var listenerTag = "Listener"
    /**
     * Index of the chapter to scroll to after a load or re-sort; it is used only when it is at
     * least 1 and below the chapter count.
     */
    var position = 0

    /**
     * Owned here and passed by reference to CatalogAdapter, so changing this list in place is what
     * changes the rows shown.
     */
    private var chapters = arrayListOf<Chapter>()

    private val adapter: CatalogAdapter by lazy {
        CatalogAdapter(chapters, listenerTag).apply {
            setOnChapterClickListener {
                onChapterClick(it)
            }
        }
    }

    /**
     * Built on first use in onViewCreated and reads binding, so it must not be touched before
     * onCreateView has inflated the layout.
     */
    private val loadingView by lazy {
        LoadingStatusView(
            requireActivity(),
            binding?.clContent
        )
    }

    private var layoutManager: LinearLayoutManager? = null
    private var reverseOrder = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CatalogDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DialogFragmentCatalogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onResume() {
        // Window setup runs before the superclass resume, and it runs again on every resume.
        setupWindow()
        super.onResume()
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingView.showLoading(false, true)

        binding?.ivClose?.onClick {
            listener?.invoke("Close", null)
        }

        binding?.tvSort?.onClick {
            // Only the presentation order flips; chapters keeps its original order, and
            // updateLayoutPosition reapplies reverseLayout and the scroll target.
            reverseOrder = !reverseOrder
            binding?.ivSort?.setImageResource(
                if (reverseOrder) R.drawable.ic_catalog_order_reverse else R.drawable.ic_catalog_order_normal
            )
            binding?.tvSort?.setText(
                if (reverseOrder) R.string.catalog_order_reverse else R.string.catalog_order_normal
            )
            updateLayoutPosition()
        }

        layoutManager = LinearLayoutManager(
            requireActivity(), LinearLayoutManager.VERTICAL, false
        )
        binding?.rvCatalog?.setAdapter(adapter)
        binding?.rvCatalog?.setLayoutManager(layoutManager)

        binding?.fastScroller?.attachRecyclerView(binding?.rvCatalog)
        binding?.fastScroller?.setBubbleLayout(R.layout.layout_fast_scroller_bubble, R.id.tv_fast_scroller_bubble)

        viewModel.networkChaptersData.observe(this) {
            // Null and empty results both show the empty state, but the status text below still
            // updates, with a count of 0 when the list is null.
            if (it.isNullOrEmpty()) {
                loadingView.showEmpty(false, "暂无章节数据")
            } else {
                loadingView.hideLoading()

                chapters.clear()
                chapters.addAll(it)
                adapter.notifyDataSetChanged()
                updateLayoutPosition()
            }
            // For a serial book with 120 chapters this shows the serial status followed by 共120章,
            // replacing the status-only text that is set before the request.
            binding?.tvBookStatus?.setText("${if (bookDetail?.serial == true) "连载中" else "已完结"} ｜ 共${it?.size ?: 0}章")
        }

        loadingView.setOnRetryListener {
            bookDetail?.let {
                viewModel.requestNetworkCatalog(it)
            }
        }
        // Without bookDetail nothing is requested, so the loading view stays on screen.
        bookDetail?.let { book ->
            binding?.tvBookStatus?.setText(if (book.serial) "连载中" else "已完结")
            viewModel.requestNetworkCatalog(book)
        }
    }

    /**
     * Redraws the rows from the current chapters without requesting the catalog again.
     */
    fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }

    private fun onChapterClick(chapter: Chapter) {
        // An uncached chapter cannot be opened while there is no network
        if (!chapterExistInCache(chapter)) {
            val networkType = NetworkUtil.getNetworkType()
            if (networkType == NetworkUtil.NETWORK_NONE) {
                ToastUtil.showToast("网络不给力，请稍后重试~")
                return
            }
        }
        // Cached chapters are always passed on, and so are uncached ones whenever some network is
        // available.
        listener?.invoke("Chapter", chapter)
    }

    private fun updateLayoutPosition() {
        layoutManager?.reverseLayout = reverseOrder
        // With 50 chapters, position 10 scrolls row 10 to the edge with zero offset, while
        // position 0 or 50 leaves the scroll where it is.
        if (position in 1 until chapters.size) {
            layoutManager?.scrollToPositionWithOffset(position, 0)
        }
    }
}

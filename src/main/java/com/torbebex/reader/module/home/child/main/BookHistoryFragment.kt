/*
 * Shows the user's reading and listening history from ReadHistoryViewModel, filtered by a browse
 * type of "total", "read" or "listen", and lets the user open a record, add it to the bookshelf,
 * or select and delete records. The adapter and the remove popup report taps as string commands,
 * which this fragment routes to its own methods. The outer actionCallback tells the host to show,
 * refresh or hide its history editor, or to open the bookstore. The histories list is shared: the
 * LiveData observer refills it, the adapter renders it, and the item decoration reads it to group
 * rows. Deleting goes through enterEditMode, item selection, the popup's delete, the confirm
 * dialog, and then finishDeleteUi on the main thread.
 */
package com.torbebex.reader.module.home.child.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.torbebex.basic.BasicResource
import com.torbebex.basic.bean.History
import com.torbebex.basic.extensions.runOnMainThread
import com.torbebex.reader.adapter.history.read.BookHistoryAdapter
import com.torbebex.reader.adapter.history.read.HistoryItemDecoration
import com.torbebex.reader.module.listener.ListenerActivity
import com.torbebex.reader.module.reader.ReaderActivity
import com.torbebex.reader.popup.CommonRemovePopup
import com.torbebex.reader.viewModel.ReadHistoryViewModel
import com.calmeno.novel.dialog.HistoryClearDialog
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.ext.onClick
import com.dingyue.base.BaseFragment
import com.dingyue.base.utils.ToastUtil
import com.intelligent.reader.R
import com.intelligent.reader.databinding.FragmentBookHistoryBinding
import net.ralterio.kit.constants.Constants

/**
 * The host receives "hide_history_editor", "refresh_history_editor" and "start_bookstore" through
 * actionCallback.
 */
class BookHistoryFragment(val actionCallback: (function: String) -> Unit) : BaseFragment() {

    private lateinit var readHistoryViewModel: ReadHistoryViewModel
    private val binding by lazy { FragmentBookHistoryBinding.inflate(layoutInflater) }
    /**
     * Stays "total" until a tab is clicked, and is passed to every loadHistories call and to
     * updateTabs.
     */
    private var browseType: String = "total"

    /**
     * The list is refilled in place by observeHistories rather than replaced, and the decoration's
     * callbacks index into it by adapter position.
     */
    private val histories = ArrayList<History>()
    private val adapter by lazy {
        val adapter = BookHistoryAdapter(histories)
        // Both row actions need "history" and "position" in params; if params is null or either
        // key is missing or of the wrong type, the tap is ignored.
        adapter.setActionCallback { function: String, params: HashMap<String, Any>? ->
            when (function) {
                "start_reader" -> {

                    val history = params?.get("history") as History?
                    val position = params?.get("position") as Int?
                    if (history != null && position != null) {
                        openHistory(history)
                    }
                }
                "insert_bookshelf" -> {
                    val history = params?.get("history") as History?
                    val position = params?.get("position") as Int?
                    if (history != null && position != null) {
                        addToBookshelf(position, history)
                    }
                }
                "select_read_history" -> {
                    // A selection change only updates the popup counter and asks the host to
                    // refresh its editor.
                    refreshEditor()
                }
                else -> Unit
            }
        }
        adapter
    }

    private val clearDialog by lazy {
        val dialog = HistoryClearDialog(requireActivity())
        // The selection is read again at confirm time, so confirming with nothing selected does
        // nothing and leaves the dialog to its own handling; after a deletion, hideEditorAndReload
        // dismisses it.
        dialog.setOnConfirm {
            if (!adapter.getSelectedHistories().isEmpty()) {
                deleteHistories(adapter.getSelectedHistories())
            }
        }
        dialog
    }

    private val removePopup by lazy {
        val removePopup = CommonRemovePopup(requireContext())
        removePopup.setActionCallback { function: String ->
            when (function) {
                "delete" -> {
                    clearDialog.show()
                }
                "select_all" -> {
                    // The popup's own select-all state decides whether every row is selected or
                    // deselected.
                    selectAll(removePopup.isSelectAll())
                }
                else -> {}
            }
        }
        removePopup
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeHistories() {
        // A null or empty result clears the rows and shows the empty view; otherwise the new items
        // replace the old ones.
        readHistoryViewModel.historyList().observe(viewLifecycleOwner) { histories: ArrayList<History>? ->
            this.histories.clear()
            if (histories != null && !histories.isEmpty()) {
                this.histories.addAll(histories)
            }
            setEmptyVisible(histories == null || histories.isEmpty())
            adapter.notifyDataSetChanged()
        }
    }

    // 切换标签
    fun selectType(type: String) {
        browseType = type
        updateTabs()
        // Switching tabs while editing first leaves edit mode and tells the host to hide its
        // editor, then loads the new type.
        if (adapter.isEditing()) {
            exitEditMode()
            actionCallback("hide_history_editor")
        }
        readHistoryViewModel.loadHistories(browseType)
    }

    // 删除阅读记录
    fun deleteHistories(histories: ArrayList<History>) {
        readHistoryViewModel.deleteHistories(histories) {
            // The delete callback may run off the main thread, so the UI reset is posted to it.
            runOnMainThread { finishDeleteUi() }
        }
    }

    // 打开阅读
    fun openHistory(history: History) {
        // A book already stored locally is preferred; otherwise the history record is converted
        // into one.
        var book = LocalDataRepository.loadBook(history.bookId)
        if (book == null) {
            book = history.transform()
        }
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        // The record's own browseType picks the screen: "listen" opens the listener, anything else
        // opens the reader.
        if ("listen" == history.browseType) {
            ListenerActivity.startActivity(requireActivity(), book)
        } else {
            ReaderActivity.startActivity(requireActivity(), book)
        }
    }

    // 添加到书架
    fun addToBookshelf(position: Int, history: History) {
        val book = history.transform()
        val state: Long = LocalDataRepository.insertBook(book)

        // A positive result is success; Constants.BOOK_EXISTS is non-positive but shows no toast,
        // and any other non-positive value shows the failure toast.
        if (state <= 0) {
            if (state != Constants.BOOK_EXISTS) {
                ToastUtil.showToast("加入书架失败！")
            }
        } else {
            ToastUtil.showToast("成功添加到书架！")
        }
        // The row is redrawn whatever the insert result was.
        adapter.notifyItemChanged(position)
    }

    // 全选或取消全选
    fun selectAll(select: Boolean) {
        adapter.selectAll(select)
        removePopup.setSelectedCount(adapter.getSelectedCount())
        actionCallback("refresh_history_editor")
    }

    // 刷新编辑框
    fun refreshEditor() {
        removePopup.setSelectedCount(adapter.getSelectedCount())
        actionCallback("refresh_history_editor")
    }

    // 隐藏编辑框，并刷新历史阅读记录的UI
    fun hideEditorAndReload() {
        // Nothing runs once the activity is gone or finishing, including the dialog dismissal and
        // the reload.
        if (activity == null || activity!!.isFinishing) {
            return
        }
        clearDialog.dismiss()
        actionCallback("hide_history_editor")
        readHistoryViewModel.loadHistories(browseType)
    }

    // 退出删除状态
    fun exitEditMode() {
        adapter.setEditing(false)
        // The popup's counter and select-all flag are reset so they match the adapter, which has
        // just left editing.
        removePopup.setSelectedCount(0)
        removePopup.setSelectAll(false)
        removePopup.dismiss()
    }

    override fun onVisible() {
        super.onVisible()
        // Each time the fragment becomes visible, the current type is reloaded.
        readHistoryViewModel.loadHistories(browseType)
    }

    // 获取选中的数量
    fun getSelectedCount(): Int {
        return adapter.getSelectedCount()
    }

    fun updateTabs() {
        setTabStyle(browseType == "total", binding.total)
        setTabStyle(browseType == "read", binding.reader)
        setTabStyle(browseType == "listen", binding.listener)
    }

    fun enterEditMode() {
        adapter.setEditing(true)
        // The popup is anchored to the history list, and its counter starts from whatever the
        // adapter already has selected.
        removePopup.show(binding.history)
        removePopup.setSelectedCount(adapter.getSelectedCount())
    }

    private fun setEmptyVisible(visible: Boolean) {
        if (!isAdded) {
            return
        }
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        if (visible) {
            binding.empty.visibility = View.VISIBLE
        } else {
            binding.empty.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to the fragment, so it is kept when only the view is recreated.
        readHistoryViewModel = ViewModelProvider(this)[ReadHistoryViewModel::class.java]
        binding.history.adapter = adapter
        binding.history.layoutManager = LinearLayoutManager(requireContext())
        // The binding outlives the view, so a recreated view keeps the decoration it already has.
        if (binding.history.itemDecorationCount == 0) binding.history.addItemDecoration(HistoryItemDecoration().apply {
            setGroupTitleProvider { position ->
                histories[position].browseGroup
            }
            // Position 0 and out-of-range positions count as a group start; otherwise a row starts
            // a group when its browseGroup differs from the row before it. For example, groups A,
            // A, B start at positions 0 and 2.
            setGroupStartChecker { position ->
                if (position < 1 || position >= histories.size) {
                    true
                } else {
                    val current = histories[position]
                    val previous = histories[position - 1]
                    current.browseGroup != previous.browseGroup
                }
            }
        })
        // Tapping the empty view asks the host to open the bookstore.
        binding.empty.setOnClickListener { v ->
            actionCallback("start_bookstore")
        }
        binding.total.onClick { v ->
            selectType("total")
        }
        binding.reader.onClick { v ->
            selectType("read")
        }
        binding.listener.onClick { v ->
            selectType("listen")
        }
        // Tabs are styled before the first load, so the saved browseType is highlighted on a
        // recreated view.
        updateTabs()
        observeHistories()
    }

    private fun setTabStyle(select: Boolean, tab: TextView) {
        tab.setTextColor(if (select) BasicResource.colorFFFF3B05 else BasicResource.colorFF666666)
        tab.setBackgroundResource(if (select) R.drawable.tab_selected_bg else R.drawable.tab_normal_bg)
    }

    fun isEditing(): Boolean {
        // This returns false only when the fragment is neither added nor visible; otherwise the
        // adapter's state decides.
        if (!isAdded && !isVisible) {
            return false
        }
        return adapter.isEditing()
    }

    private fun finishDeleteUi() {
        // Edit mode is cleared before the host hides its editor and the list is reloaded.
        exitEditMode()
        hideEditorAndReload()
    }
}

/*
 * Connects the catalog screen to local storage, the reader state and the network. toggleBookshelf
 * changes the stored book and reports back through a callback. The two chapter loaders publish
 * through LiveData and post null when nothing usable is available.
 */
package com.torbebex.reader.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbebex.basic.BasicViewModel
import com.torbebex.basic.bean.Chapter
import com.torbebex.basic.bean.response.BookCatalogResponse
import com.torbebex.basic.bean.response.actual.BookDetail
import com.torbebex.reader.reader.ReaderStatus
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.net.api.service.ApiService
import com.dingyue.base.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.ralterio.kit.utils.handleInsertFailure

class CatalogViewModel : BasicViewModel() {

    private val readerChapters = MutableLiveData<ArrayList<Chapter>?>()
    val readerChaptersData: LiveData<ArrayList<Chapter>?> = readerChapters

    private val networkChapters = MutableLiveData<MutableList<Chapter>?>()
    val networkChaptersData: LiveData<MutableList<Chapter>?> = networkChapters

    fun toggleBookshelf(bookDetail: BookDetail, callback: (String, Boolean) -> Unit) {
        if (bookDetail.bookId.isEmpty()) {
            ToastUtil.showToast("书籍信息异常，请稍后再试！")
            return
        }

        // A stored row for this id means the book is already shelved, so the call removes it and
        // passes deleteBook's boolean to the callback.
        if (LocalDataRepository.loadBook(bookDetail.bookId) != null) {
            ToastUtil.showToast("成功从书架移除！")
            callback.invoke("delete_bookshelf", LocalDataRepository.deleteBook(bookDetail.bookId))
        } else {
            val result = LocalDataRepository.insertBook(bookDetail.transform())
            // Only an insert result above zero counts as success; any other value goes to
            // handleInsertFailure as an Int.
            if (result > 0) {
                ToastUtil.showToast("成功添加到书架！")
            } else {
                handleInsertFailure(result.toInt())
            }
            callback.invoke("insert_bookshelf", result > 0)
        }
    }

    fun loadReaderChapters() {
        if (!ReaderStatus.getChapterList().isEmpty()) {
            // The chapters are copied into a new ArrayList, so observers never hold the list
            // instance ReaderStatus returns.
            val temp = ArrayList(ReaderStatus.getChapterList())
            readerChapters.postValue(temp)
        } else {
            readerChapters.postValue(null)
        }
    }

    fun requestNetworkCatalog(bookDetail: BookDetail) {
        viewModelScope.launch(Dispatchers.IO) {
            var result: MutableList<Chapter>? = null
            try {
                val response = ApiService.getInstance().requestBookCatalog(bookDetail.bookId, bookDetail.catalogId, 0)
                (response?.takeIf { it.checkResultAvailable() }?.data as BookCatalogResponse?)?.chapters?.let {
                    // The position in the response becomes the chapter index, and entries mapped
                    // to null are dropped without renumbering: with 0,1,2 and 1 dropped, the
                    // indexes are 0 and 2.
                    result = it.mapIndexedNotNull { index, bookChapter ->
                        bookChapter.transformChapter(bookDetail.bookId, bookDetail.catalogId, index)
                    }.toMutableList()
                }
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }

            // postValue is used off the main thread; a thrown error, a failed check or missing
            // chapters all post null.
            networkChapters.postValue(result)
        }
    }

}

/*
 * Loads category data from ApiService inside viewModelScope and exposes each result through a
 * read-only LiveData, posting null whenever the request throws or its response fails the check.
 */
package com.torbebex.reader.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbebex.basic.BasicViewModel
import com.torbebex.basic.bean.response.actual.BookDetail
import com.torbebex.basic.bean.response.actual.CategoryConfig
import com.mitabex.basic.net.api.service.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class CategoryViewModel : BasicViewModel() {

    private val categoryConfigs = MutableLiveData<ArrayList<CategoryConfig>?>()
    val categoryConfigsData: LiveData<ArrayList<CategoryConfig>?> = categoryConfigs

    private val categoryBooks = MutableLiveData<ArrayList<BookDetail>?>()
    val categoryBooksData: LiveData<ArrayList<BookDetail>?> = categoryBooks

    fun requestCategoryBooks(category: String, pageIndex: Int, pageSize: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            var result: ArrayList<BookDetail>? = null
            try {
                val response = ApiService.getInstance().requestCategoryBooks(category, pageIndex, pageSize)
                // Only a response passing checkResultAvailable is cast to a book list; a null
                // response, a failed check or any exception leaves result null, so observers get
                // null rather than an empty page.
                if (response != null && response.checkResultAvailable()) {
                    result = response.data as ArrayList<BookDetail>?
                }
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }

            categoryBooks.postValue(result)
        }
    }

    fun requestCategoryConfig() {
        viewModelScope.launch(Dispatchers.Main) {
            val job = async {
                var result: ArrayList<CategoryConfig>? = null
                try {
                    val response = ApiService.getInstance().requestCategoryConfig()
                    // Configs are accepted on checkRequestSuccess, a different check from the one
                    // requestCategoryBooks uses.
                    if (response != null && response.checkRequestSuccess()) {
                        result = response.data as ArrayList<CategoryConfig>?
                    }
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
                result
            }

            // await suspends the launched coroutine until the async block returns its list or
            // null, then posts that value.
            categoryConfigs.postValue(job.await())
        }
    }

}

package com.torbebex.reader.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mitabex.basic.db.repository.LocalDataRepository
import com.torbebex.basic.bean.History
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReadHistoryViewModel : ViewModel() {

    private val histories = MutableLiveData<ArrayList<History>?>()

    fun historyList(): LiveData<ArrayList<History>?> = histories

    /** type is "total", "read" or "listen"; newest first. */
    fun loadHistories(type: String) {
        histories.value = LocalDataRepository.queryHistories(type)?.let { ArrayList(it) }
    }

    /** Deletes off the main thread; callback runs on that thread when done. */
    fun deleteHistories(list: ArrayList<History>, callback: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            LocalDataRepository.deleteHistories(list)
            callback()
        }
    }
}

package com.intelligent.reader.activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {
    /** Set each time the home page shows another tab. */
    val tabChanged = MutableLiveData<Unit>()

    fun onTabChanged() {
        tabChanged.value = Unit
    }
}

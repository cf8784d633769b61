package com.dingyue.base

import androidx.fragment.app.Fragment

/** Loads its data once, the first time it is resumed (or lazyLoad is called) with a view. */
abstract class BaseLazyFragment : Fragment() {

    private var loaded = false

    protected abstract fun loadData()

    fun lazyLoad() {
        if (!loaded && view != null) {
            loaded = true
            loadData()
        }
    }

    override fun onResume() {
        super.onResume()
        lazyLoad()
    }
}

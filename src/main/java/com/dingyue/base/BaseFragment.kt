package com.dingyue.base

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    /** Called each time the fragment is resumed or shown again while not hidden. */
    open fun onVisible() {
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            onVisible()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed) {
            onVisible()
        }
    }

    fun closePage() {
        activity?.finish()
    }
}

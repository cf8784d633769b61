/*
 * Shows one rank board's books as a four-column grid, loaded once by BaseLazyFragment after the
 * view exists. newInstance stores type and channel in the arguments. The setters write the primary
 * category and subcategory into the same Bundle, so they take effect only if called before that
 * first load. Missing keys are sent as empty strings.
 */
package com.calmeno.novel.ui.home.bookCity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calmeno.novel.ui.home.bookCity.adapter.BookCityType3ItemAdapter
import com.dingyue.base.BaseLazyFragment
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResult

/** One page of the rank card: the server's rank books of a type for a primary category and subcategory. */
class InnerRankBoardFragment : BaseLazyFragment() {

    private lateinit var adapter: BookCityType3ItemAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The adapter is created here because loadData, which needs it, runs only once a view
        // exists.
        adapter = BookCityType3ItemAdapter(mutableListOf(), requireArguments().getString(CHANNEL, ""))
        return RecyclerView(requireContext()).also {
            it.layoutManager = GridLayoutManager(context, 4)
            it.adapter = adapter
        }
    }

    fun setPrimaryCategory(primaryCategory: String) {
        // requireArguments throws for an instance made without arguments; newInstance always sets
        // them.
        requireArguments().putString(PRIMARY, primaryCategory)
    }

    fun setSubcategory(subcategory: String) {
        requireArguments().putString(SUB, subcategory)
    }

    override fun loadData() {
        val args = requireArguments()
        ApiService.getApi().getRankBooks(args.getString(TYPE, ""), args.getString(PRIMARY, ""), args.getString(SUB, ""))
            .handleResult({ adapter.setList(it.data) })
    }

    companion object {
        private const val TYPE = "type"
        private const val CHANNEL = "channel"
        private const val PRIMARY = "primary"
        private const val SUB = "sub"

        fun newInstance(type: String, channel: String): InnerRankBoardFragment =
            InnerRankBoardFragment().apply { arguments = bundleOf(TYPE to type, CHANNEL to channel) }
    }
}

/*
 * Shows the books in the shared companion list cachedBooks as a four-column grid and sets the
 * activity title from param_title. A caller fills cachedBooks before the view is created. The
 * adapter gets a copy, so later changes to the list do not reach an open page.
 */
package com.calmeno.novel.ui.home.bookCity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calmeno.novel.ui.home.bookCity.adapter.BookCityType3ItemAdapter
import com.mitabex.basic.model.BookList

/** A card's "more" page: the books the card handed over in cachedBooks, titled param_title. */
class BookListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        requireActivity().title = arguments?.getString("param_title")
        return RecyclerView(requireContext()).also {
            it.layoutManager = GridLayoutManager(context, 4)
            // A missing param_channel gives an empty channel for opening books.
            it.adapter = BookCityType3ItemAdapter(cachedBooks.toMutableList(), arguments?.getString("param_channel") ?: "")
        }
    }

    companion object {
        val cachedBooks = mutableListOf<BookList>()
    }
}

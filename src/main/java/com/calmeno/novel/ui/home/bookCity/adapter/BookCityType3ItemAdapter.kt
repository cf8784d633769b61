/*
 * Binds each BookList to b_item_book through bindBook and, on click, opens the tapped book through
 * BookRouter with the channel given at construction. The clicked view's context is cast to
 * Activity, so the list must be shown in an activity.
 */
package com.calmeno.novel.ui.home.bookCity.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.intelligent.reader.R
import com.mitabex.basic.ext.toBook
import com.mitabex.basic.model.BookList
import net.ralterio.kit.utils.router.BookRouter

/** A channel's books in a grid; a click opens the book as that channel does. */
class BookCityType3ItemAdapter(data: MutableList<BookList>, channel: String) :
    BaseQuickAdapter<BookList, BaseViewHolder>(R.layout.b_item_book, data) {

    init {
        setOnItemClickListener { _, view, position ->
            BookRouter.openBookFromChannel(view.context as Activity, getItem(position).toBook(), channel)
        }
    }

    override fun convert(holder: BaseViewHolder, item: BookList) {
        holder.bindBook(item)
    }
}

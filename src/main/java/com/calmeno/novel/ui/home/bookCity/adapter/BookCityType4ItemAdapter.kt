/*
 * Uses the same cells and click as the grid adapter, but starts empty and includes LoadMoreModule
 * so the card can append pages. The click uses hostContext rather than the view's context, so
 * hostContext must be an Activity or the cast fails.
 */
package com.calmeno.novel.ui.home.bookCity.adapter

import android.app.Activity
import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.intelligent.reader.R
import com.mitabex.basic.ext.toBook
import com.mitabex.basic.model.BookList
import net.ralterio.kit.utils.router.BookRouter

/** A channel's books, paged by the card through the load-more module. */
class BookCityType4ItemAdapter(hostContext: Context, channel: String) :
    BaseQuickAdapter<BookList, BaseViewHolder>(R.layout.b_item_book), LoadMoreModule {

    init {
        setOnItemClickListener { _, _, position ->
            BookRouter.openBookFromChannel(hostContext as Activity, getItem(position).toBook(), channel)
        }
    }

    override fun convert(holder: BaseViewHolder, item: BookList) {
        holder.bindBook(item)
    }
}

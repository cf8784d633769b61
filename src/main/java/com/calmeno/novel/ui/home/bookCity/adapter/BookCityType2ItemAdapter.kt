package com.calmeno.novel.ui.home.bookCity.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.intelligent.reader.R
import com.mitabex.basic.model.BookList
import com.torbebex.basic.BasicResource
import net.ralterio.kit.utils.loadRoundImage

/** The books under a card's lead book: the same cells as a channel's grid, opened as the card's channel does. */
typealias BookCityType2ItemAdapter = BookCityType3ItemAdapter

/** Cover and title of one book in b_item_book. */
internal fun BaseViewHolder.bindBook(item: BookList) {
    getView<ImageView>(R.id.b_cover).loadRoundImage(item.cover ?: "", with(BasicResource) { 6.toPx() })
    setText(R.id.b_title, item.book_name)
}

package com.calmeno.novel.ui.home.bookCity.adapter

import android.app.Activity
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.intelligent.reader.R
import com.mitabex.basic.ext.toBook
import com.mitabex.basic.model.BookList
import com.torbebex.basic.BasicResource
import net.ralterio.kit.utils.loadRoundImage
import net.ralterio.kit.utils.router.BookRouter

/** The books under a card's lead book. */
class BookCityType2ItemAdapter(data: MutableList<BookList>) :
    BaseQuickAdapter<BookList, BaseViewHolder>(R.layout.b_item_book, data) {

    init {
        setOnItemClickListener { _, view, position ->
            BookRouter.openBook(view.context as Activity, getItem(position).toBook())
        }
    }

    override fun convert(holder: BaseViewHolder, item: BookList) {
        holder.bindBook(item)
    }
}

/** Cover and title of one book in b_item_book. */
internal fun BaseViewHolder.bindBook(item: BookList) {
    getView<ImageView>(R.id.b_cover).loadRoundImage(item.cover ?: "", with(BasicResource) { 6.toPx() })
    setText(R.id.b_title, item.book_name)
}

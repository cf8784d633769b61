/*
 * Supplies a CommonNavigator with one centred 15-unit TextView per title, padded by 8.toPx() on
 * each side. The text is black while the navigator marks the view selected and grey otherwise; the
 * adapter sets no selection itself and only reports clicks by index.
 */
package com.calmeno.novel.ui.home.bookCity.adapter.navigator

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.torbebex.basic.BasicResource
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter

/** One text tab per title; a click gives the tab's index. */
class BookCityRankTabAdapter(private val tabs: List<String>, private val onTabClick: (Int) -> Unit) :
    CommonNavigatorAdapter() {

    override fun getCount(): Int = tabs.size

    override fun getTitleView(context: Context, index: Int): View {
        val title = TextView(context)
        title.text = tabs[index]
        title.textSize = 15f
        title.gravity = Gravity.CENTER
        title.setPadding(with(BasicResource) { 8.toPx() }, 0, with(BasicResource) { 8.toPx() }, 0)
        // The selected state set comes first, because ColorStateList uses the first matching set
        // and the empty set matches every state.
        title.setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(Color.BLACK, Color.parseColor("#FF999999"))))
        title.setOnClickListener { onTabClick(index) }
        return title
    }
}

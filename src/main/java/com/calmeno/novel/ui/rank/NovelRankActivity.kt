/*
 * Shows rank books in a four-column grid built in code, with no layout file. startActivity puts
 * the channel in the from extra. onCreate reads it, using an empty string when absent, and uses it
 * both as the channel for opening books and as the rank type.
 */
package com.calmeno.novel.ui.rank

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calmeno.novel.ui.home.bookCity.adapter.BookCityType3ItemAdapter
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResult

/** The full rank list of the channel named by "from": every rank board's books, in rank order. */
class NovelRankActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "排行榜"
        val from = intent.getStringExtra(FROM) ?: ""
        val adapter = BookCityType3ItemAdapter(mutableListOf(), from)
        setContentView(RecyclerView(this).also {
            it.layoutManager = GridLayoutManager(this, 4)
            it.adapter = adapter
        })
        // Arguments follow getRankBooks's order as InnerRankBoardFragment uses it: type, primary
        // category, subcategory. Here the primary category is empty and the subcategory is "全部".
        ApiService.getApi().getRankBooks(from, "", "全部").handleResult({ adapter.setList(it.data) })
    }

    companion object {
        private const val FROM = "from"

        fun startActivity(activity: Activity, from: String) {
            activity.startActivity(Intent(activity, NovelRankActivity::class.java).putExtra(FROM, from))
        }
    }
}

/*
 * Fetches a book's detail using the bookId extra and fills the page; a failed request or null data
 * shows a failure text instead. The shelf and read buttons are only enabled once the detail
 * arrives in bind. After each toggle, the shelf label is recomputed from the local database.
 * Reading opens the stored book when there is one, otherwise a book built from the detail.
 */
package com.torbebex.reader.module.cover

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.intelligent.reader.R
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResult
import com.torbebex.basic.bean.response.actual.BookDetail
import com.torbebex.reader.module.reader.ReaderActivity
import com.torbebex.reader.viewModel.CatalogViewModel

/** A book's page: its detail from the server, with read and bookshelf actions. */
class CoverActivity : AppCompatActivity() {

    private val viewModel by lazy { ViewModelProvider(this).get(CatalogViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c_activity_cover)
        // A missing extra becomes an empty id, which is still sent to the server.
        val bookId = intent.getStringExtra("bookId") ?: ""
        // Null data is treated the same as a request error.
        ApiService.getInstance().requestBookDetail(bookId).handleResult(
            callback = { result -> result.data?.let { bind(it) } ?: showFailure() },
            error = { showFailure() }
        )
    }

    private fun showFailure() {
        findViewById<TextView>(R.id.c_cover_intro).setText(R.string.c_load_failed)
    }

    private fun bind(detail: BookDetail) {
        title = detail.name
        findViewById<TextView>(R.id.c_cover_name).text = detail.name
        // wordCount / 10000 is integer division: 125000 words shows 12, in units of ten thousand.
        findViewById<TextView>(R.id.c_cover_info).text =
            "${detail.author} ｜ ${detail.category} ｜ ${if (detail.serial) "连载中" else "已完结"} ｜ ${detail.wordCount / 10000}万字"
        findViewById<TextView>(R.id.c_cover_intro).text = detail.intro

        val shelf = findViewById<TextView>(R.id.c_cover_shelf)
        // Kept as a lambda so the label can be recomputed after each toggle.
        val showShelf = {
            val inShelf = LocalDataRepository.loadBook(detail.bookId) != null
            shelf.setText(if (inShelf) R.string.c_remove_bookshelf else R.string.c_add_bookshelf)
        }
        showShelf()
        shelf.isEnabled = true
        shelf.setOnClickListener {
            // The toggle's result arguments are ignored; the label is read again from the
            // database.
            viewModel.toggleBookshelf(detail) { _, _ -> showShelf() }
        }
        findViewById<TextView>(R.id.c_cover_read).apply {
            isEnabled = true
            setOnClickListener {
                // Prefers the stored book over one transformed from the detail.
                ReaderActivity.startActivity(this@CoverActivity, LocalDataRepository.loadBook(detail.bookId) ?: detail.transform())
            }
        }
    }

    companion object {
        fun startActivity(context: Context, bookId: String) {
            context.startActivity(Intent(context, CoverActivity::class.java).putExtra("bookId", bookId))
        }
    }
}

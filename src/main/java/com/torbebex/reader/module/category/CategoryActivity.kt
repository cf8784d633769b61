/*
 * Shows the server's categories as a row of tabs, with the first page of books in the selected
 * one. onCreate sets up two LiveData observers, then requests the config. The config observer
 * rebuilds the tabs and selects the first one, which requests that category's books; the books
 * observer then fills the list. books and the ArrayAdapter are filled together in the same order,
 * so a clicked position maps to the right bookId.
 */
package com.torbebex.reader.module.category

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.intelligent.reader.R
import com.torbebex.basic.bean.response.actual.BookDetail
import com.torbebex.reader.module.cover.CoverActivity
import com.torbebex.reader.viewModel.CategoryViewModel

/** The server's categories as tabs, with the first page of the chosen category's books. */
class CategoryActivity : AppCompatActivity() {

    /**
     * Lazy, so the provider is only created when first used after onCreate.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(CategoryViewModel::class.java) }
    private val books = arrayListOf<BookDetail>()
    private lateinit var tabs: LinearLayout
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c_activity_category)
        tabs = findViewById(R.id.c_category_tabs)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        val list = findViewById<ListView>(R.id.c_category_books)
        list.adapter = adapter
        // Indexes books, which showBooks keeps in the same order as the adapter's strings.
        list.setOnItemClickListener { _, _, position, _ -> CoverActivity.startActivity(this, books[position].bookId) }

        viewModel.categoryConfigsData.observe(this) { configs ->
            tabs.removeAllViews()
            configs?.forEach { config ->
                tabs.addView(TextView(this).apply {
                    text = config.name
                    // These paddings are raw pixels, not dp.
                    setPadding(32, 24, 32, 24)
                    setOnClickListener { select(config.name) }
                })
            }
            // With a null or empty config, the book list is cleared and the empty view is shown.
            configs?.firstOrNull()?.let { select(it.name) }
                ?: showBooks(null)
        }
        viewModel.categoryBooksData.observe(this) { showBooks(it) }
        viewModel.requestCategoryConfig()
    }

    private fun select(category: String) {
        title = category
        for (i in 0 until tabs.childCount) {
            val tab = tabs.getChildAt(i) as TextView
            // Tabs are matched by their text, so two categories with the same name both highlight.
            tab.setTextColor(if (tab.text == category) Color.parseColor("#E13B4E") else Color.parseColor("#333333"))
        }
        // Always requests page 1, with PAGE_SIZE books per request.
        viewModel.requestCategoryBooks(category, 1, PAGE_SIZE)
    }

    private fun showBooks(list: List<BookDetail>?) {
        books.clear()
        list?.let { books.addAll(it) }
        adapter.clear()
        adapter.addAll(books.map { "${it.name}  ${it.author}" })
        // The empty view shows when the result is null or has no books.
        findViewById<View>(R.id.c_category_empty).visibility = if (books.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        const val PAGE_SIZE = 20

        fun start(activity: FragmentActivity, tab: String) {
            activity.startActivity(Intent(activity, CategoryActivity::class.java).putExtra("tab", tab))
        }
    }
}

/*
 * Tests the category screen and CategoryViewModel against the stub server. The screen test checks
 * that the tabs list the served categories in order. It also checks that the book list shows the
 * selected category's first page, and that a tab tap rebuilds it. The failure test checks that a
 * failed config request posts null.
 */
package com.torbebex.reader.viewModel

import android.content.Intent
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.intelligent.reader.R
import com.mitabex.basic.net.StubServerRule
import com.torbebex.basic.bean.response.actual.CategoryConfig
import com.torbebex.reader.module.category.CategoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CategoryViewModelTest {

    @get:Rule
    val server = StubServerRule()

    private fun firstPage(category: String) =
        server.data.books.filter { it.category == category }.take(CategoryActivity.PAGE_SIZE).map { "${it.title}  ${it.author}" }

    @Test
    fun categoryScreenShowsConfigAndAPageOfBooks() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryActivity::class.java)
        val activity = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        val books = activity.findViewById<ListView>(R.id.c_category_books)
        server.waitFor { books.adapter.count > 0 }

        val tabs = activity.findViewById<LinearLayout>(R.id.c_category_tabs)
        assertEquals(server.data.categories, (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        assertEquals(firstPage(server.data.categories[0]), (0 until books.adapter.count).map { books.adapter.getItem(it) })

        tabs.getChildAt(1).performClick()
        val other = firstPage(server.data.categories[1])
        // Waits on the first row rather than the count, since the old page's count may already
        // match. The size is checked afterwards.
        server.waitFor { books.adapter.getItem(0) == other[0] }
        assertEquals(other.size, books.adapter.count)
    }

    @Test
    fun requestCategoryConfigPostsNullOnFailure() {
        // Stopping the stub server makes the config request fail.
        server.server.stop(0)
        val viewModel = CategoryViewModel()
        val posted = mutableListOf<ArrayList<CategoryConfig>?>()
        // observeForever needs no lifecycle owner. single() fails if nothing, or more than one
        // value, was posted.
        viewModel.categoryConfigsData.observeForever { posted.add(it) }
        viewModel.requestCategoryConfig()
        server.waitFor { posted.isNotEmpty() }
        assertNull(posted.single())
    }
}

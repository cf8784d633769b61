/*
 * Checks that CatalogViewModel.toggleBookshelf flips a book's shelf state on each call and reports
 * each outcome through its callback. The first call, with a detail not yet stored, inserts it
 * under bookId 1001. The second call removes it, giving one insert report and one delete report,
 * each with true.
 */
package com.torbebex.reader.viewModel

import com.mitabex.basic.db.repository.LocalDataRepository
import com.torbebex.basic.bean.response.actual.BookDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatalogViewModelTest {

    @Test
    fun toggleBookshelfInsertsThenRemoves() {
        val viewModel = CatalogViewModel()
        val calls = mutableListOf<Pair<String, Boolean>>()
        val detail = BookDetail("1001", "1001", name = "青云剑歌", serial = true)

        viewModel.toggleBookshelf(detail) { key, ok -> calls.add(key to ok) }
        assertEquals("青云剑歌", LocalDataRepository.loadBook("1001")!!.name)
        viewModel.toggleBookshelf(detail) { key, ok -> calls.add(key to ok) }
        assertNull(LocalDataRepository.loadBook("1001"))

        assertEquals(listOf("insert_bookshelf" to true, "delete_bookshelf" to true), calls)
    }
}

package com.torbebex.reader.module.reader

import android.content.Intent
import android.widget.TextView
import com.intelligent.reader.R
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.net.StubServerRule
import com.torbebex.basic.bean.Book
import com.torbebex.reader.reader.ReaderStatus
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReaderActivityTest {

    @get:Rule
    val server = StubServerRule()

    @Test
    fun showsTheChapterAndRecordsHistory() {
        val book = Book().apply { bookId = "1001"; catalogId = "1001"; name = "青云剑歌" }
        val intent = Intent(RuntimeEnvironment.getApplication(), ReaderActivity::class.java).putExtra("book", book).putExtra("sequence", 1)
        val activity = Robolectric.buildActivity(ReaderActivity::class.java, intent).setup().get()
        val content = activity.findViewById<TextView>(R.id.c_reader_content)
        val expected = server.data.chapters("1001")
        server.waitFor { content.text.toString() == expected[1].second }

        assertEquals(expected.size, ReaderStatus.chapterCount)
        assertEquals(1, LocalDataRepository.queryHistory("1001")!!.sequence)

        activity.findViewById<TextView>(R.id.c_reader_next).performClick()
        server.waitFor { content.text.toString() == expected[2].second }
        assertEquals(expected[2].first, activity.findViewById<TextView>(R.id.c_reader_title).text.toString())
        assertEquals(2, LocalDataRepository.queryHistory("1001")!!.sequence)
    }
}

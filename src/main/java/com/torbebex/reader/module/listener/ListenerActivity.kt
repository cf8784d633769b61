package com.torbebex.reader.module.listener

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.torbebex.basic.bean.Book

/** The listening page for the book passed as the "book" extra. */
class ListenerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val book = intent.getSerializableExtra("book") as Book?
        setContentView(TextView(this).apply { text = book?.name })
    }

    companion object {
        fun startActivity(activity: Activity, book: Book) {
            activity.startActivity(Intent(activity, ListenerActivity::class.java).putExtra("book", book))
        }
    }
}

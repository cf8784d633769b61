package com.mitabex.basic.model

/** A book as the bookstore cards and channel lists carry it. */
class BookList(
    val book_id: String? = null,
    val book_name: String? = null,
    val author: String? = null,
    val cover: String? = null,
    val intro: String? = null,
    val long_intro: String? = null,
    val category: String? = null,
    val is_serial: Boolean? = null,
    val word_count: Int? = null,
)

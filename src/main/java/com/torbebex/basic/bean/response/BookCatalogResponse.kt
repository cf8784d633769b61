package com.torbebex.basic.bean.response

import com.torbebex.basic.bean.Chapter

/** A book's catalog from the server. */
class BookCatalogResponse(var chapters: List<BookChapter>? = null) {

    class BookChapter(var chapterId: String? = null, var name: String? = null) {

        /** Null for an entry without an id. */
        fun transformChapter(bookId: String, catalogId: String, index: Int): Chapter? {
            val id = chapterId ?: return null
            return Chapter().also {
                it.chapterId = id
                it.bookId = bookId
                it.catalogId = catalogId
                it.name = name
                it.sequence = index
            }
        }
    }
}

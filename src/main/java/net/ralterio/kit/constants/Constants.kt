package net.ralterio.kit.constants

object Constants {
    /** What LocalDataRepository.insertBook returns when the book is already on the bookshelf. */
    const val BOOK_EXISTS = -2L
}

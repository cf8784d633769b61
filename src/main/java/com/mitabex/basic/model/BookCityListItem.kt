package com.mitabex.basic.model

/** One bookstore card: view_type 1 books grid, 2 rank board, 3 books with "more", 4 paged books, 5 preferences. */
class BookCityListItem(
    val view_type: Int? = null,
    val title: String? = null,
    val more_params: String? = null,
    val books: ArrayList<BookList>? = null,
    val rank: List<RankCategory>? = null,
)

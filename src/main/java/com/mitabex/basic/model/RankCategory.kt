package com.mitabex.basic.model

/** A rank board's primary category and its subcategories. */
class RankCategory(
    val primaryCategory: String? = null,
    val subcategory: ArrayList<String>? = null,
)

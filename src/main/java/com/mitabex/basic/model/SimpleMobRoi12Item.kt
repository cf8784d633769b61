package com.mitabex.basic.model

/** A reward item: status 1 is unopened; score_type picks the look (3 is cash). */
class SimpleMobRoi12Item(
    var index: Int = 0,
    var status: Int = 1,
    var score: Int = 0,
    var score_type: Int = 1,
    var tip: String? = null,
    var isShowCountDown: Boolean = false
)

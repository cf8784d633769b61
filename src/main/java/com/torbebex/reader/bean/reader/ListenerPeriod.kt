package com.torbebex.reader.bean.reader

/** One paragraph of a chapter as the listening engine reads it: its chapter, place in the chapter and text. */
class ListenerPeriod(
    private val sequence: Int,
    private val position: Int,
    private val offset: Int,
    private val content: String,
    private val chapterName: String?
) {
    fun getSequence(): Int = sequence

    fun getPosition(): Int = position

    /** Characters before this paragraph in the chapter text. */
    fun getOffset(): Int = offset

    fun getContent(): String = content

    fun getChapterName(): String? = chapterName
}

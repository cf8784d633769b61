package com.dingyue.base.cache

import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.Chapter
import java.io.File

/** Where the reader keeps a chapter's text once it has been fetched. */
fun chapterCacheFile(chapter: Chapter): File =
    File(BasicApplication.getApplication().filesDir, "chapters/${chapter.bookId}/${chapter.chapterId}.txt")

fun chapterExistInCache(chapter: Chapter): Boolean = chapterCacheFile(chapter).exists()

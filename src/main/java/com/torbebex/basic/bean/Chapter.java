/*
 * Room row for one catalog entry, keyed by chapterId. Rows are built by
 * BookCatalogResponse.BookChapter.transformChapter, which skips entries without an id and sets
 * sequence to the entry's index in the reply.
 */
package com.torbebex.basic.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A chapter of one book; each book's chapters live in their own ChaptersDatabase file. */
@Entity(tableName = "chapter")
public class Chapter {
    /**
     * Starts non-null because it is the primary key, which must never be null.
     */
    @PrimaryKey
    @NonNull
    private String chapterId = "";
    private String bookId;
    private String catalogId;
    private String name;
    /**
     * The entry's index in the catalog reply, which orders the chapters of a book.
     */
    private int sequence;

    @NonNull
    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(@NonNull String chapterId) {
        this.chapterId = chapterId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}

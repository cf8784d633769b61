/*
 * Room row for a saved reading position. The id is generated on insert, so a new Bookmark keeps id
 * 0 until Room assigns one, and several rows may share a bookId.
 */
package com.torbebex.basic.bean;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A position in a book: sequence (chapter) and offset. */
@Entity(tableName = "bookmark")
public class Bookmark {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "ID")
    private int id;
    /**
     * Starts non-null so that a new row satisfies the NonNull column before setBookId is called.
     */
    @NonNull
    private String bookId = "";
    private int sequence;
    private int offset;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @NonNull
    public String getBookId() {
        return bookId;
    }

    public void setBookId(@NonNull String bookId) {
        this.bookId = bookId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}

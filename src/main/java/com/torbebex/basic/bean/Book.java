package com.torbebex.basic.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A bookshelf book; also the "book" extra that opens the reader, the listening page and the cover. */
@Entity(tableName = "book")
public class Book extends BookInfo {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String filePath;
    private long readTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }
}

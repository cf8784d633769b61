/*
 * Holds the book fields shared by the Room entities Book and History. They are protected fields
 * with plain accessors, so subclasses such as History.transform copy them directly. Room stores
 * these inherited fields as columns of each subclass's table, and Serializable lets a book travel
 * as an Intent extra.
 */
package com.torbebex.basic.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

/** The book fields that a bookshelf Book and a reading History share. */
public abstract class BookInfo implements Serializable {
    /**
     * Starts non-null so that a fresh object meets the NonNull column, which History also uses as
     * its primary key.
     */
    @NonNull
    protected String bookId = "";
    /**
     * Passed with bookId to the catalog request and copied into each Chapter built from its reply.
     */
    protected String catalogId;
    protected String name;
    protected String cover;
    protected String description;
    protected String author;
    /**
     * Filled from BookDetail.wordCount.
     */
    protected long wordNumber;
    /**
     * Its accessor is getSerial rather than isSerial; Kotlin still reads it as the property
     * serial.
     */
    protected boolean serial;
    protected double score;
    protected int scoreNumber;
    protected long readNumber;
    /**
     * BookDetail.transform puts the server's single category here.
     */
    protected String majorCategory;
    protected String minorCategory;
    protected String categories;
    protected long followNumber;
    protected int chapterCount;
    /**
     * Chapter position in the book, matching Chapter.sequence; History starts it at -1 until a
     * position is saved.
     */
    protected int sequence;
    /**
     * Position inside the chapter named by sequence, paired with it the same way as in Bookmark.
     */
    protected int offset;
    protected String bookType;

    @NonNull
    public String getBookId() {
        return bookId;
    }

    public void setBookId(@NonNull String bookId) {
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getWordNumber() {
        return wordNumber;
    }

    public void setWordNumber(long wordNumber) {
        this.wordNumber = wordNumber;
    }

    /**
     * Kotlin callers such as BookDetail.transform reach this getter and setSerial through the
     * property name serial.
     */
    public boolean getSerial() {
        return serial;
    }

    public void setSerial(boolean serial) {
        this.serial = serial;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getScoreNumber() {
        return scoreNumber;
    }

    public void setScoreNumber(int scoreNumber) {
        this.scoreNumber = scoreNumber;
    }

    public long getReadNumber() {
        return readNumber;
    }

    public void setReadNumber(long readNumber) {
        this.readNumber = readNumber;
    }

    public String getMajorCategory() {
        return majorCategory;
    }

    public void setMajorCategory(String majorCategory) {
        this.majorCategory = majorCategory;
    }

    public String getMinorCategory() {
        return minorCategory;
    }

    public void setMinorCategory(String minorCategory) {
        this.minorCategory = minorCategory;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public long getFollowNumber() {
        return followNumber;
    }

    public void setFollowNumber(long followNumber) {
        this.followNumber = followNumber;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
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

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }
}

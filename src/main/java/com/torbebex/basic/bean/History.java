package com.torbebex.basic.bean;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Calendar;

/** One row per book: the last place it was read ("read") or listened to ("listen"). */
@Entity(tableName = "history")
public class History {
    @PrimaryKey
    @NonNull
    private String bookId = "";
    private String catalogId;
    private String name;
    private String cover;
    private String description;
    private String author;
    private long wordNumber;
    private boolean serial;
    private double score;
    private int scoreNumber;
    private long readNumber;
    private String majorCategory;
    private String minorCategory;
    private String categories;
    private long followNumber;
    private int chapterCount;
    /** -1 with offset 0 means no saved position. */
    private int sequence = -1;
    private int offset;
    private String bookType;
    private String avatar;
    private long browseTime;
    @NonNull
    @ColumnInfo(defaultValue = "read")
    private String browseType = "read";

    /** Group title of the history list: 今天, 昨天 or 更早, by browseTime. */
    public String getBrowseGroup() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long today = calendar.getTimeInMillis();
        if (browseTime >= today) {
            return "今天";
        }
        if (browseTime >= today - 24 * 60 * 60 * 1000L) {
            return "昨天";
        }
        return "更早";
    }

    public Book transform() {
        Book book = new Book();
        book.setBookId(bookId);
        book.setCatalogId(catalogId);
        book.setName(name);
        book.setCover(cover);
        book.setDescription(description);
        book.setAuthor(author);
        book.setWordNumber(wordNumber);
        book.setSerial(serial);
        book.setScore(score);
        book.setScoreNumber(scoreNumber);
        book.setReadNumber(readNumber);
        book.setMajorCategory(majorCategory);
        book.setMinorCategory(minorCategory);
        book.setCategories(categories);
        book.setFollowNumber(followNumber);
        book.setChapterCount(chapterCount);
        book.setSequence(sequence);
        book.setOffset(offset);
        book.setBookType(bookType);
        return book;
    }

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getBrowseTime() {
        return browseTime;
    }

    public void setBrowseTime(long browseTime) {
        this.browseTime = browseTime;
    }

    @NonNull
    public String getBrowseType() {
        return browseType;
    }

    public void setBrowseType(@NonNull String browseType) {
        this.browseType = browseType;
    }
}

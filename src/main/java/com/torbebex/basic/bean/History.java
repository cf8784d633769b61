/*
 * Room row recording the last time a book was read or listened to. It is keyed by bookId, so each
 * book has at most one row. browseTime picks the group it shows under, and transform copies the
 * shared fields into a Book so the book can be opened.
 */
package com.torbebex.basic.bean;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

import java.util.Calendar;

/** One row per book: the last place it was read ("read") or listened to ("listen"). */
@Entity(tableName = "history", primaryKeys = "bookId")
public class History extends BookInfo {
    private String avatar;
    private long browseTime;
    /**
     * The column default applies to rows inserted without this column, and the field initializer
     * applies to new objects.
     */
    @NonNull
    @ColumnInfo(defaultValue = "read")
    private String browseType = "read";

    public History() {
        // -1 with offset 0 means no saved position.
        setSequence(-1);
    }

    /** Group title of the history list: 今天, 昨天 or 更早, by browseTime. */
    public String getBrowseGroup() {
        // Midnight at the start of today, in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long today = calendar.getTimeInMillis();
        if (browseTime >= today) {
            return "今天";
        }
        // Anything from yesterday's midnight up to today's midnight counts as yesterday; for
        // example, 23:00 yesterday passes this check.
        if (browseTime >= today - 24 * 60 * 60 * 1000L) {
            return "昨天";
        }
        // Also covers a browseTime of 0, which was never set.
        return "更早";
    }

    /**
     * Copies all nineteen BookInfo fields, so a sequence of -1 carries over. It leaves id,
     * filePath and readTime at their defaults and drops avatar, browseTime and browseType, so Room
     * treats the returned Book (id 0) as new.
     */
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

/*
 * Room row for the signed-in user, keyed by uid. The same class is the data of the login and
 * user-info replies.
 */
package com.torbebex.basic.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** The signed-in user. */
@Entity(tableName = "user")
public class User {
    /**
     * Starts non-null so that a fresh User meets the NonNull primary key.
     */
    @PrimaryKey
    @NonNull
    private String uid = "";
    private String name;
    private String avatar;

    @NonNull
    public String getUid() {
        return uid;
    }

    public void setUid(@NonNull String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}

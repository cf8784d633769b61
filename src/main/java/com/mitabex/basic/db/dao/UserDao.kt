package com.mitabex.basic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torbebex.basic.bean.User

@Dao
interface UserDao : BaseDao<User> {
    /**
     * REPLACE overwrites any stored row with the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUser(user: User)

    /**
     * Only the first row is returned; null when the table is empty.
     */
    @Query("SELECT * FROM user")
    fun getUser(): User?

    @Query("DELETE FROM user")
    fun deleteAll()
}

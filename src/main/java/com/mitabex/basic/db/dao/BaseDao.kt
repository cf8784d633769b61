/*
 * Generic Room write operations that each entity DAO inherits, so Room generates insert, update
 * and delete code for that entity's table from one declaration.
 */
package com.mitabex.basic.db.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update
import kotlin.jvm.JvmSuppressWildcards

interface BaseDao<T> {
    /**
     * When the primary key already exists, the old row is replaced rather than the insert failing,
     * and the returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(obj: T): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(obj: @JvmSuppressWildcards List<T>)

    @Update
    fun update(obj: T): Int

    @Update
    fun update(obj: @JvmSuppressWildcards List<T>): Int

    @Delete
    fun delete(obj: T)

    @Delete
    fun delete(obj: @JvmSuppressWildcards List<T>)

    @Delete
    fun delete(vararg obj: T)

}

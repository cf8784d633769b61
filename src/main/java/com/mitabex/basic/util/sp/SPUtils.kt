/*
 * Each Entity ties a preferences file, a key and a default. Reads look the key up in the file's
 * whole map, and writes go through an editor that is applied in the background.
 */
package com.mitabex.basic.util.sp

import android.content.Context
import android.content.SharedPreferences
import com.torbebex.basic.BasicApplication

/** Stored values; the user's own live in a file of their own that clearUserData empties. */
object SPUtils {
    private const val USER_FILE = "DT_UserData"

    private fun preferences(file: String): SharedPreferences =
        BasicApplication.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE)

    class Entity<T>(private val file: String, private val key: String, private val defaultValue: T) {
        @Suppress("UNCHECKED_CAST")
        fun getValue(): T = preferences(file).all[key] as T? ?: defaultValue

        fun setValue(value: T) {
            val editor = preferences(file).edit()
            // Only Boolean and String values are stored; any other value, null included, removes
            // the key, so a later read returns the default.
            when (value) {
                is Boolean -> editor.putBoolean(key, value)
                is String -> editor.putString(key, value)
                else -> editor.remove(key)
            }
            editor.apply()
        }

        var value: T
            // The JvmName annotations keep the property's accessors from clashing on the JVM with
            // the getValue and setValue methods.
            @JvmName("readValue") get() = getValue()
            @JvmName("writeValue") set(value) = setValue(value)
    }

    val isBufferMoney = Entity("DT_SPUtils", "is_buffer_money", false)

    private val uidEntity = Entity<String?>(USER_FILE, "uid", "")

    private val openApiLoginEntity = Entity(USER_FILE, "open_api_login", false)

    fun getUidEntity() = uidEntity

    fun getOpenApiLoginEntity() = openApiLoginEntity

    fun clearUserData() {
        // apply clears the in-memory copy at once, so reads in this process see no user values
        // even before the file is written.
        preferences(USER_FILE).edit().clear().apply()
    }
}

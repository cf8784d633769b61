/*
 * Each Params object binds one key and one default to the named file. It reads or writes the
 * stored value on every call and caches nothing itself. getValue and setValue only forward to get
 * and set.
 */
package com.torbebex.basic.utils.params.helper

import android.content.Context
import android.content.SharedPreferences
import com.torbebex.basic.BasicApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Values saved in the SharedPreferences file called [name]. A today value belongs to the day it
 * was set on; on any other day it reads as its default.
 */
class ParamsHelper(private val name: String) {

    /**
     * Looked up on each access, which needs BasicApplication.onCreate to have run; Android returns
     * the same instance for the same name.
     */
    private val preferences: SharedPreferences
        get() = BasicApplication.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Declared inner, so each entry uses the file of the helper that created it.
     */
    abstract inner class Params<T>(val key: String, val defaultValue: T) {
        abstract fun get(): T

        abstract fun set(value: T)

        fun getValue(): T = get()

        fun setValue(value: T) = set(value)
    }

    inner class ParamsInt(key: String, defaultValue: Int) : Params<Int>(key, defaultValue) {
        override fun get() = preferences.getInt(key, defaultValue)

        /**
         * apply updates memory at once and writes the file in the background.
         */
        override fun set(value: Int) = preferences.edit().putInt(key, value).apply()
    }

    inner class ParamsLong(key: String, defaultValue: Long) : Params<Long>(key, defaultValue) {
        override fun get() = preferences.getLong(key, defaultValue)

        override fun set(value: Long) = preferences.edit().putLong(key, value).apply()
    }

    inner class ParamsFloat(key: String, defaultValue: Float) : Params<Float>(key, defaultValue) {
        override fun get() = preferences.getFloat(key, defaultValue)

        override fun set(value: Float) = preferences.edit().putFloat(key, value).apply()
    }

    inner class ParamsString(key: String, defaultValue: String) : Params<String>(key, defaultValue) {
        override fun get() = preferences.getString(key, defaultValue) ?: defaultValue

        override fun set(value: String) = preferences.edit().putString(key, value).apply()
    }

    inner class ParamsTodayInt(key: String, defaultValue: Int) : Params<Int>(key, defaultValue) {
        /**
         * A second key stores the day the value was written; for example, key "k" pairs with
         * "k_day".
         */
        private val dayKey = key + "_day"

        override fun get(): Int {
            val prefs = preferences
            // A value from another day, or one never set, reads as the default. The stored int is
            // not cleared, only ignored until the next set; for example, a 3 set in the evening
            // reads 3 until local midnight and the default after it.
            return if (prefs.getString(dayKey, null) == today()) prefs.getInt(key, defaultValue) else defaultValue
        }

        /**
         * Both keys go in one apply, so the value and its day are written together.
         */
        override fun set(value: Int) =
            preferences.edit().putInt(key, value).putString(dayKey, today()).apply()
    }

    /**
     * The local calendar day as yyyyMMdd text in the default time zone; Locale.US keeps the digits
     * ASCII, so stored and fresh strings compare equal.
     */
    private fun today(): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
}

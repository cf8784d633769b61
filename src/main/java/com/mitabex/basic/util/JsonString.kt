/*
 * Turns any value into JSON with a new default Gson; null yields "null".
 */
package com.mitabex.basic.util

import com.google.gson.Gson

fun toJsonString(value: Any?): String = Gson().toJson(value)

/*
 * Serializes any value with a new Gson on each call; null gives "null".
 */
package com.youth.mob.basic.helper

import com.google.gson.Gson

fun toJson(value: Any?): String = Gson().toJson(value)

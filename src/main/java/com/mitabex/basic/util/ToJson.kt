/*
 * Same as toJsonString: default Gson serialization, with a new Gson each call.
 */
package com.mitabex.basic.util

import com.google.gson.Gson

fun toJson(bean: Any?): String = Gson().toJson(bean)

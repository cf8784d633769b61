package com.mitabex.basic.ext

/**
 * True for any non-null receiver; unlike isNotNullOrEmpty, it has no contract, so no smart cast
 * follows.
 */
fun Any?.isNotNull(): Boolean = this != null

/*
 * A mutable holder for a reward score, kept as a nullable string.
 */
package com.mitabex.basic.model

class CommonReward(var score: String? = null)

package com.mitabex.basic.model

import java.io.Serializable

/** From chapter [sequence] on, an inner media every [interval] chapters (0: none). */
class ReaderInnerMediaRule(
    val sequence: Int = 0,
    val interval: Int = 0
) : Serializable

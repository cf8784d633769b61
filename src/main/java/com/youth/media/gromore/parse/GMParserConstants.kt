/*
 * Keeps a fixed set of four platform codes for lookup.
 */
package com.youth.media.gromore.parse

import java.util.HashSet

object GMParserConstants {
    private val platformCodes = hashSetOf(
        "BQT",
        "CSJ",
        "KS",
        "YLH"
    )

    /**
     * Returns the stored set instance itself.
     */
    fun getPlatformCodes():HashSet<String>{
        return this.platformCodes;
    }
}

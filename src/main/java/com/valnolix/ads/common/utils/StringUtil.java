/*
 * Null and zero-length strings both count as empty; a string of spaces does not.
 */
package com.valnolix.ads.common.utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

/*
 * A single emptiness test that accepts null; whitespace counts as content.
 */
package com.ralreno.tashuo.utils;

public class StringUtil {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

/*
 * True for null or ""; a string of spaces is not empty.
 */
package com.ralvitia.common.utils;

public class RalvitiaUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

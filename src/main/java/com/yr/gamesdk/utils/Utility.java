/*
 * Reports whether a string is null or has no characters at all.
 */
package com.yr.gamesdk.utils;

public class Utility {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

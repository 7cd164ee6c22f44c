/*
 * String constants for the supported language codes, each equal to its own field name.
 */
package com.yr.gamesdk.config;

public class Language {


    public final static String zh_rHK = "zh_rHK";
    public final static String zh_rCN = "zh_rCN";

    public final static String zh_rTW = "zh_rTW";

    public final static String en = "en";

    public final static String vi = "vi";

    public final static String th = "th";

}

package com.yr.gamesdk.utils;

import java.util.UUID;

public class IDUtils {

    /**
     * A new unique id on every call, e.g. to tell apart orders of the same game bill.
     */
    public static String getSingleID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

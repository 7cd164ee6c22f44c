package com.yr.gamesdk.utils.logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Prints JSON indented by four spaces; text that is not JSON is printed as it is.
 */
public class JsonLogPrinter {

    public static void print(String tag, String json) {
        String text = json;
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(4);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(4);
            }
        } catch (Exception e) {
            text = json;
        }
        LogPrinter.print(LoggerCreateUtil.D, tag, text);
    }
}

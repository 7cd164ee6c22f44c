package app.api;

import java.net.HttpURLConnection;

import com.yr.gamesdk.utils.Utility;

/**
 * Tells whether an HttpClient answer can be read.
 */
public class ResponseValidator {

    /**
     * True for HTTP 200 with no error and a non-empty body.
     */
    public static boolean isValid(String json, int httpCode, String errorMsg) {
        return httpCode == HttpURLConnection.HTTP_OK && Utility.isNullOrEmpty(errorMsg) && !Utility.isNullOrEmpty(json);
    }
}

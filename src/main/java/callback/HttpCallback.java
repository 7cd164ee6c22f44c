package callback;

/**
 * Answer of one HttpClient request, always delivered on the main thread.
 */
public interface HttpCallback {

    /**
     * @param jsonString      the response body, null when the request failed
     * @param requestHttpCode the HTTP status, -1 when no answer came
     * @param requestFlags    the flags the request was sent with
     * @param errorMsg        why the request failed, null otherwise
     */
    void onHttpResult(String jsonString, int requestHttpCode, String[] requestFlags, String errorMsg);
}

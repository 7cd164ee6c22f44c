/*
 * Sends a single JSON POST on a new background thread and hands the body, status, flags and error
 * to an HttpCallback on the main thread. A caller chains newRequest and the optional setters, then
 * calls post. The setters only fill fields, so they must run before post reads them. The loading
 * dialog is one static slot shared by all instances, so a new loading request or a call to
 * dismissLoading closes whatever dialog is showing. Session cookies go through SessionCache: the
 * cookie is read before sending and replaced from Set-Cookie once the status arrives.
 */
package app.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import callback.HttpCallback;
import request.RequestParams;

import com.yr.gamesdk.utils.SessionCache;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

/**
 * One POST request to the SDK server: built with the setters, sent off the main thread, answered on
 * the main thread. The server's session cookie is kept in SessionCache and sent back.
 */
public class HttpClient {

    /**
     * Used for both the connect and the read timeout, in milliseconds: up to 15 s to connect, then
     * up to 15 s for each read.
     */
    private static final int TIMEOUT = 15000;
    private static ProgressDialog loadingDialog;

    private String[] flags = new String[0];
    private Activity activity;
    private boolean showLoading;
    private RequestParams params = new RequestParams();

    public static HttpClient newRequest() {
        return new HttpClient();
    }

    public HttpClient setFlags(String[] flags) {
        this.flags = flags;
        return this;
    }

    /**
     * With showLoading a plain loading dialog stays on the activity until the answer arrives.
     */
    public HttpClient setActivity(Activity activity, boolean showLoading) {
        this.activity = activity;
        this.showLoading = showLoading;
        return this;
    }

    public HttpClient setParams(RequestParams params) {
        this.params = params;
        return this;
    }

    public void post(final String url, final HttpCallback callback) {
        // Decided once, before the thread starts, so the answer closes a dialog only if this
        // request showed one. A missing or finishing activity gets no dialog.
        final boolean loading = showLoading && activity != null && !activity.isFinishing();
        if (loading) {
            // Closes any dialog from an earlier request before the static slot is overwritten. The
            // new dialog is indeterminate and cannot be cancelled.
            dismissLoading();
            loadingDialog = ProgressDialog.show(activity, null, "Loading...", true, false);
        }
        // A raw body set in the params takes priority; otherwise the params' JSON object is
        // serialized. This runs on the calling thread, before the background thread starts.
        final String body = params.getBody() != null ? params.getBody() : params.getJsonObject().toJSONString();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                // Stays -1 if the request fails before a status is read; result and errorMsg also
                // keep their null defaults until set.
                int code = -1;
                String errorMsg = null;
                try {
                    SDKLoggerUtil.getLogger().d("post " + url);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    String cookie = SessionCache.getInstance().getCookie();
                    if (cookie != null) {
                        connection.setRequestProperty("Cookie", cookie);
                    }
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    code = connection.getResponseCode();
                    String setCookie = connection.getHeaderField("Set-Cookie");
                    if (setCookie != null) {
                        // Keeps only the first name=value pair and drops attributes: "sid=abc;
                        // Path=/" is stored as "sid=abc".
                        SessionCache.getInstance().setCookie(setCookie.split(";")[0]);
                    }
                    // Statuses of 400 and above are read from the error stream, so the callback
                    // still gets the server's error body. A null stream ends the loop at once and
                    // gives an empty result.
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                    result = bytes.toString("UTF-8");
                    connection.disconnect();
                } catch (Exception e) {
                    // Any failure, such as a bad URL, a timeout or an I/O error, lands here with
                    // result still null. code keeps its value if the status had already been read.
                    errorMsg = e.toString();
                }
                final String jsonString = result;
                final int httpCode = code;
                final String error = errorMsg;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog slot is static, so this closes whatever dialog is showing at
                        // this moment.
                        if (loading) {
                            dismissLoading();
                        }
                        SDKLoggerUtil.getLogger().d("answer " + url + " " + httpCode);
                        // Runs after the dialog is closed, so the callback is free to show its own
                        // UI.
                        callback.onHttpResult(jsonString, httpCode, flags, error);
                    }
                });
            }
        }).start();
    }

    /**
     * Clears the slot even when the dialog was already gone, so the next request starts with an
     * empty slot.
     */
    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}

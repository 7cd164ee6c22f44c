package com.welbelix.fusionsdk.request;

import android.os.Handler;
import android.os.Looper;

import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a fusion request off the main thread and hands the answer to its callback on the main
 * thread. The https sender differs only in name: the url's scheme decides the protocol.
 */
public final class HttpSender {
	private static final HttpSender HTTP = new HttpSender();
	private static final HttpSender HTTPS = new HttpSender();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static HttpSender getHttpInstance() {
		return HTTP;
	}

	public static HttpSender getHttpsInstance() {
		return HTTPS;
	}

	/**
	 * GET appends "?params" to url; POST sends to url as given, with params as the body.
	 */
	public void send(final String url, final String params, final int method,
			final MkRequestCallback callback, final int eventType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isPost = method == HttpRequestHelper.METHOD_POST;
				String fullUrl = isPost ? url : url + "?" + params;
				MkLog.d("event " + eventType + ": " + fullUrl);
				String body = null;
				String error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
					if (isPost) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream os = conn.getOutputStream();
						os.write(params.getBytes("utf-8"));
						os.close();
					}
					int code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						body = read(conn.getInputStream());
					} else {
						error = "http " + code;
					}
					conn.disconnect();
				} catch (Exception e) {
					MkLog.e(e.getMessage(), e);
					error = String.valueOf(e.getMessage());
				}
				final String result = body;
				final String msg = error;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (msg == null) {
							callback.onSuccess(result);
						} else {
							callback.onFailed(msg);
						}
					}
				});
			}
		}).start();
	}

	private static String read(InputStream is) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = is.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		is.close();
		return out.toString("utf-8");
	}
}

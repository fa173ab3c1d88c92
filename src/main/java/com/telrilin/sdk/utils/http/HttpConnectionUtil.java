/*
 * Sends a map of form fields as a UTF-8 urlencoded POST on a new thread. asyncConnect() posts the
 * body of the reply, with the caller's tag, to onComplete on the main looper, or posts onFault
 * there when any step throws. Callers can therefore update views straight from the callback, and
 * they may call from any thread.
 */
package com.telrilin.sdk.utils.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POSTs a form from a worker thread and hands the reply, or the fault, to its callback on the main
 * thread.
 */
public class HttpConnectionUtil {

	/**
	 * Only POST exists; connect() always posts whatever method is passed.
	 */
	public enum HttpMethod {
		POST
	}

	/**
	 * Both methods run on the main thread; the tag given to asyncConnect() comes back unchanged so
	 * one callback can serve several requests.
	 */
	public interface HttpConnectionCallback {
		void onComplete(String result, Object tag);

		void onFault();
	}

	public static void asyncConnect(final String url, final Map<String, Object> params,
			final HttpMethod method, final Object tag, final HttpConnectionCallback callback) {
		// The handler is bound to the main looper, not to the calling thread's looper, so a caller
		// with no looper still works.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A timeout, a bad URL or an HTTP error status (for which HttpURLConnection's
					// getInputStream throws) all end in onFault, never in onComplete.
					final String result = connect(url, params);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onComplete(result, tag);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFault();
						}
					});
				}
			}
		}).start();
	}

	private static String connect(String url, Map<String, Object> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// A null value is sent as an empty field rather than the text "null".
			Object value = entry.getValue() == null ? "" : entry.getValue();
			// Pairs are joined with & after the first, in the map's iteration order; for example
			// {a=1, b="x y"} gives a=1&b=x+y.
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and reading may each take up to 10 seconds before a SocketTimeoutException
		// leads to onFault.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// setDoOutput makes HttpURLConnection send a POST with the form as its body.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until read() returns -1 at the end of the stream, so the reply may be any length.
		for (int n; (n = in.read(buffer)) > 0; ) {
			body.write(buffer, 0, n);
		}
		in.close();
		conn.disconnect();
		return body.toString("UTF-8");
	}
}

/*
 * Wraps HttpURLConnection for the parsers. Every public fetch goes through request, which sends a
 * GET when no params are given and a UTF-8 form POST otherwise, and returns the body as text for
 * JSONObject or JSONArray to parse. Non-200 replies, timeouts and parse errors surface as
 * exceptions to the caller.
 */
package com.cyvirix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtil {

	public static JSONObject getJSONObjFromUrlByGet(String url, boolean flag) throws Exception {
		return new JSONObject(request(url, null));
	}

	public static JSONArray getJSONArrayFromUrlByGet(String url, boolean flag) throws Exception {
		return new JSONArray(request(url, null));
	}

	public static JSONObject getJSONObjFromUrlByPost(String url, List<NameValuePair> params,
			boolean flag) throws Exception {
		return new JSONObject(request(url, params));
	}

	/** type 1 is GET; with params the request is a form POST. */
	public static String getReturnStrFromUrl(int type, String url, List<NameValuePair> params,
			boolean flag) throws Exception {
		return request(url, params);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** With the system property cyvirix.server (e.g. http://127.0.0.1:8123) set, it replaces the URL's scheme, host and port. */
	private static String toServer(String url) throws IOException {
		String server = System.getProperty("cyvirix.server");
		return server == null ? url : server + new URL(url).getFile();
	}

	private static String request(String url, List<NameValuePair> params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(toServer(url)).openConnection();
		// Connecting waits at most 15 seconds and each read at most 30, so a stalled server ends
		// in an exception instead of blocking the caller indefinitely.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (params != null) {
				StringBuilder body = new StringBuilder();
				for (NameValuePair p : params) {
					// Pairs are joined with & in list order. Names and values are both URL-encoded
					// and a null value is sent as an empty string, so keyword "a b" becomes
					// keyword=a+b.
					if (body.length() > 0)
						body.append('&');
					body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
				}
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, including other 2xx codes, throws before the body is
			// read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				bytes.write(buf, 0, n);
			in.close();
			// The whole body is buffered and decoded as UTF-8, whatever charset the response
			// declares.
			return bytes.toString("UTF-8");
		} finally {
			// disconnect runs on every path, including the IOException thrown above.
			conn.disconnect();
		}
	}
}

/*
 * Performs one blocking HTTP request and parses the whole response body as a single JSON object,
 * so it must not run on the UI thread.
 */
package com.quarotia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	/**
	 * Requests url with the given method and returns the body as a JSONObject. params, when not
	 * null, are added to the query string.
	 */
	public JSONObject makeHttpRequest(String url, String method,
			Map<String, String> params) throws IOException, JSONException {
		if (params != null) {
			StringBuilder query = new StringBuilder(url);
			char separator = url.contains("?") ? '&' : '?';
			for (Map.Entry<String, String> param : params.entrySet()) {
				query.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
				separator = '&';
			}
			url = query.toString();
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method);
			// getInputStream throws IOException on an error status, so such bodies never reach the
			// parser; the finally block still disconnects.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();
			// A body that is not exactly one JSON object throws JSONException to the caller.
			return new JSONObject(body.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}
}

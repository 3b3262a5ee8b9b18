/*
 * Fetches a URL synchronously and returns the whole body as UTF-8 text, or null on a failed
 * request, so callers run it off the main thread and must check for null.
 */
package com.mc.invisiblestudio.malta.updater;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET of the content server's API.
 */
public class GET {

	/**
	 * @return the body of the answer, or null when the request fails
	 */
	public static String getResult(Activity activity, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// getResponseCode sends the request; any status but 200 gives null without reading the
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int count;
			while ((count = in.read(data)) != -1)
				out.write(data, 0, count);
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}

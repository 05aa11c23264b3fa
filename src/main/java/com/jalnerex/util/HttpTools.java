/*
 * Sends GET or url-encoded POST requests over HttpURLConnection and returns the response body
 * decoded as UTF-8. Both requests share open() for the time-outs and read() for the body. Any
 * exception becomes FAIL, including the one getInputStream raises for an error status such as 404.
 */
package com.jalnerex.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Plain HTTP requests to the operator's server. Every caller reads the answer as a code, so a
 * failed request returns the code FAIL instead of null.
 */
public class HttpTools {
	public static final String FAIL = "-1";

	/**
	 * 以GET方式请求，返回应答内容
	 */
	public static String httpGet(String url) {
		try {
			return read(open(url));
		} catch (Exception e) {
			e.printStackTrace();
			return FAIL;
		}
	}

	/**
	 * 以POST表单方式提交参数，返回应答内容
	 */
	public static String httpPost(String url, List<NameValuePair> params) {
		try {
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The pairs are form-encoded in UTF-8, so a value "a b" is sent as a+b.
			out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return FAIL;
		}
	}

	/** Opens url with its time-outs set before anything connects. */
	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Both time-outs are in milliseconds, so a server silent for 10 s makes the request return
		// FAIL.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			// The whole body is buffered before decoding, so a multi-byte character split across
			// reads stays intact.
			return body.toString("UTF-8");
		} finally {
			// The connection is released even when reading throws, before the exception reaches
			// the caller's catch.
			conn.disconnect();
		}
	}
}

/*
 * Performs blocking HTTP calls with HttpURLConnection. connect opens the connection, applies the
 * timeouts and writes an optional body; readBody then gets the status, reads the whole reply as
 * UTF-8 and disconnects. getResponceString chains the two for JSON requests, while ApiClientUtil
 * calls them separately so it can check the status in between.
 */
package com.evdatix.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 阻塞式HTTP请求，须在子线程中调用。
 */
public class ConnectUtils {

	/**
	 * 发送JSON请求并返回回复正文；"GET"或json为null时不发送正文。
	 */
	public static String getResponceString(Context context, String url,
			String method, String json) throws IOException {
		// Example: "GET" with json "{}" sends no body, and "POST" with null json sends none
		// either, so connect leaves output off.
		byte[] body = json == null || "GET".equals(method) ? null : json.getBytes("UTF-8");
		return readBody(connect(url, method, body, "application/json; charset=UTF-8"));
	}

	/**
	 * 打开连接并发出请求；body为null时不发送正文。
	 */
	static HttpURLConnection connect(String url, String method, byte[] body,
			String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method == null ? "GET" : method);
		// 15 seconds to connect and 30 for each read; going past either throws
		// SocketTimeoutException, which is an IOException.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (body != null) {
			conn.setDoOutput(true);
			if (contentType != null) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			// Opening the output stream sends the request line and headers, so all headers have to
			// be set before this point.
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
		}
		return conn;
	}

	/**
	 * 读取回复正文（UTF-8）；状态码>=400时读取错误流。
	 */
	static String readBody(HttpURLConnection conn) throws IOException {
		try {
			// HttpURLConnection keeps the status once fetched, so ApiClientUtil's getResponseCode
			// before readBody does not send a second request.
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				// getErrorStream can return null when the server sent no error body; that case
				// gives an empty reply.
				return "";
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			try {
				for (int n; (n = in.read(b)) != -1;) {
					buf.write(b, 0, n);
				}
			} finally {
				in.close();
			}
			// Decoding only after all bytes are in keeps a multi-byte UTF-8 character from being
			// split across two 4096-byte reads.
			return buf.toString("UTF-8");
		} finally {
			// disconnect runs in finally, so the connection is released even when reading throws;
			// a connection is therefore read only once.
			conn.disconnect();
		}
	}
}

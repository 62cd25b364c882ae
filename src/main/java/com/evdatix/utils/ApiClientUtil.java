/*
 * Each public method settles the HTTP method, body and content type and then calls request.
 * request starts one new Thread per call, runs ConnectUtils.connect and readBody on it, and posts
 * a single Runnable to the main Looper. That Runnable calls exactly one of the callback's two
 * methods. No requests are pooled, queued or cancellable.
 */
package com.evdatix.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 异步HTTP请求：在子线程中请求，在主线程回调 onSuccess(回复正文) 或
 * onFailure(异常, HTTP状态码或0, 信息)；状态码>=400算失败。
 */
public class ApiClientUtil {

	public void Get(Context context, String url, AjaxCallBack<Object> callBack) {
		request(url, "GET", null, null, callBack);
	}

	/**
	 * 不带正文的POST
	 */
	public void Post(Context context, String url, AjaxCallBack<Object> callBack) {
		// An empty but non-null body makes connect turn on output and write zero bytes, so the
		// POST goes out with a body of length zero; a null content type means no Content-Type
		// header.
		request(url, "POST", new byte[0], null, callBack);
	}

	/**
	 * 以表单（application/x-www-form-urlencoded）提交参数
	 */
	public void Post(Context context, String url, AjaxParams params,
			AjaxCallBack<Object> callBack) {
		byte[] body;
		try {
			// getBytes with a charset name declares UnsupportedEncodingException, a kind of
			// IOException; Java always supports UTF-8, so the exception is only rethrown
			// unchecked.
			body = params.getParamString().getBytes("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		request(url, "POST", body, "application/x-www-form-urlencoded; charset=UTF-8", callBack);
	}

	private void request(final String url, final String method, final byte[] body,
			final String contentType, final AjaxCallBack<Object> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				// Stays 0 when the request fails before a status is read, and that 0 is the code
				// onFailure receives in that case.
				int status = 0;
				String text;
				Throwable error = null;
				try {
					HttpURLConnection conn = ConnectUtils.connect(url, method, body, contentType);
					status = conn.getResponseCode();
					text = ConnectUtils.readBody(conn);
					if (status >= 400) {
						// The error body has already been read above, so onFailure receives the
						// server's error text as its third argument.
						error = new IOException("HTTP " + status);
					}
				} catch (IOException e) {
					error = e;
					// On a network error the exception's text takes the place of the reply body.
					text = e.toString();
				}
				// Copied into final locals because the anonymous Runnable can only capture final
				// values, and status and error are reassigned above.
				final int code = status;
				final String reply = text;
				final Throwable t = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (t == null) {
							callBack.onSuccess(reply);
						} else {
							callBack.onFailure(t, code, reply);
						}
					}
				});
			}
		}.start();
	}
}

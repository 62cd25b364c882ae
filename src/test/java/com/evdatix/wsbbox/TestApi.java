package com.evdatix.wsbbox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evdatix.stubs.ApiServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Assert;

/**
 * The tests' side of the host: one API stand-in for the whole run (ServicePort reads its URL once),
 * idling the main looper while the app's threads work, a finger's tap, and seeding the stand-in through its API.
 */
public final class TestApi {
	public static final ApiServer SERVER = start();

	private static ApiServer start() {
		try {
			ApiServer server = new ApiServer();
			System.setProperty("wsbbox.api", server.baseUrl());
			return server;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** A finger's tap on the view's middle, sent to the window as the screen would. */
	public static void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		View root = v.getRootView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** POSTs the body parts to the stand-in's API (path after Api/V2.1/); fails unless its Code is "0". */
	public static JSONObject post(String path, String type, byte[]... body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + "Api/V2.1/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		try (OutputStream out = c.getOutputStream()) {
			for (byte[] part : body) out.write(part);
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			JSONObject o = new JSONObject(in.next());
			Assert.assertEquals(o.toString(), "0", o.getString("Code"));
			return o;
		}
	}

	public static JSONObject post(String path, JSONObject body) throws Exception {
		return post(path, "application/json", body.toString().getBytes("UTF-8"));
	}

	/** Registers a user with the code the stand-in sends to the phone; returns the new user's Id. */
	public static String register(String phone, String pwd) throws Exception {
		post("Account/GetRegisterCode?phone=" + phone, "text/plain");
		return post("account/register", new JSONObject().put("loginId", phone).put("loginpwd", pwd).put("OtherData", "")
				.put("CodeData", SERVER.lastCode(phone))).getJSONObject("Data").getString("Id");
	}
}

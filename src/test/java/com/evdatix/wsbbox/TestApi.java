package com.evdatix.wsbbox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evdatix.stubs.ApiServer;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * The tests' side of the host: one API stand-in for the whole run (ServicePort reads its URL once),
 * and idling the main looper while the app's threads work.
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
}

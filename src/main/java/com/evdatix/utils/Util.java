/*
 * Reads the screen size in pixels from the display metrics, and formats the current time as a text
 * count of seconds.
 */
package com.evdatix.utils;

import android.content.Context;

/**
 * 屏幕尺寸与时间戳
 */
public class Util {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 当前时间的前10位，即以秒计的时间戳
	 */
	public static String getCurrentTimeTop10() {
		// While the millisecond count has 13 digits, taking the first 10 drops the last three, the
		// milliseconds, leaving whole seconds.
		return String.valueOf(System.currentTimeMillis()).substring(0, 10);
	}
}

/*
 * Wraps the system InputMethodManager to ask whether the input method is active and to hide the
 * soft keyboard from the window of a given view.
 */
package com.evdatix.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class CommonUtils {

	/**
	 * 输入法是否处于活动状态
	 */
	public static boolean isShowSoftInput(Context context) {
		// isActive() with no argument tells whether any view in this process is the input method's
		// current target, not whether the keyboard is visible.
		return getManager(context).isActive();
	}

	/**
	 * 隐藏view所在窗口的软键盘
	 */
	public static void hideSoftInput(Context context, View view) {
		// Flag 0 sets no restriction, so the keyboard is hidden even if the user opened it
		// explicitly.
		getManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private static InputMethodManager getManager(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}

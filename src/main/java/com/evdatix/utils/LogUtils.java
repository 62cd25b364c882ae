/*
 * Shows short or long Toasts centred on screen, and logs failed network requests with their error
 * code and message.
 */
package com.evdatix.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

public class LogUtils {
	
	/**
	 * 居中显示自定义的Toast
	 */
	public static void showCenterToast(Context context,String text){
		// A null text is shown as an empty Toast instead of being passed to makeText.
		Toast toast=Toast.makeText(context, text==null?"":text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * 居中显示自定义的Toast
	 */
	public static void showCenterToastLong(Context context,String text){
			Toast toast=Toast.makeText(context, text==null?"":text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * 显示Log.E
	 */
	public static void showLogE(String tag,int errorCode,String errorMsg){
		Log.e(tag, "网络请求失败，错误码："+errorCode+"，错误信息："+errorMsg);
	}
	
}

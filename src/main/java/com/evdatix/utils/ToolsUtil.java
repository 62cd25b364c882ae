/*
 * Starts Activities from a given Activity, with variants that first check for an open network and,
 * in one variant, a stored login; it also copies a list into an array. activitySkip2 and
 * activitySkip3 run their checks through NetCheckUtil and DatasUtil, then hand off to
 * activitySkip. activitySkip starts the target and finishes the caller when asked.
 */
package com.evdatix.utils;

import android.app.Activity;
import android.content.Intent;

import com.evdatix.broadcast.NetCheckUtil;
import com.evdatix.wsbbox.LoginActivity;

import java.util.List;

/**
 * @类描述：一些工具方法类
 */
public class ToolsUtil {
	/**
	 * @功能描述：Activity 跳转
	 * @param context
	 * @param class1
	 * @param isFinish
	 */
	public static void activitySkip(Activity context, Class<?> class1,
			boolean isFinish) {
		Intent intent = new Intent(context, class1);
		context.startActivity(intent);
		// With isFinish true, the caller is finished right after the start request, so it does not
		// stay on the back stack.
		if (isFinish) {
			context.finish();
		}
	}
	
	/**
	 * @功能描述：Activity 跳转：有网络并且已登录的情况下跳转
	 * @param context
	 * @param class1
	 * @param isFinish
	 */
	public static void activitySkip2(Activity context, Class<?> class1,
			boolean isFinish) {
		if (NetCheckUtil.isOpenNetwork(context) ) {
			if (DatasUtil.isLogin(context)) {
				activitySkip(context, class1, isFinish);
			}else {
				LogUtils.showCenterToast(context, "您尚未登录，登录后使用");
				// The requested target is not started; LoginActivity opens instead, and isFinish
				// still decides whether the caller closes.
				ToolsUtil.activitySkip(context, LoginActivity.class, isFinish);
			} 
		}else {
			// Without a network nothing is started, and the caller stays open whatever isFinish
			// says.
			LogUtils.showCenterToast(context, "当前网络不可用，请检查您的网络设置！");
		}
	}
	

	/**
	 * @功能描述：Activity 跳转：仅仅有网络的情况下跳转
	 * @param context
	 * @param class1
	 * @param isFinish
	 */
	public static void activitySkip3(Activity context, Class<?> class1,
			boolean isFinish) {
		if (NetCheckUtil.isOpenNetwork(context) ) {
			activitySkip(context, class1, isFinish);
		}else {
			LogUtils.showCenterToast(context, "当前网络不可用，请检查您的网络设置！");
		}
	}

   /**
    * 
    * @功能描述：获取图片数组
    * @param mList
    * @return
    */
	public static String[] getImageArray(List<String> mList){
		// Copies the elements in order into a new array of the list's size. An empty list gives an
		// empty array, and a null list throws NullPointerException.
		String[] imgArray = new String[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			imgArray[i] = mList.get(i);
		}
		return imgArray;
	} 
	
}

/*
 * Gives the app one persistent random id, created on first use and stored through DatasUtil.
 */
package com.evdatix.utils;

import android.content.Context;

import java.util.UUID;

/**
 * 设备信息
 */
public class SystemMsgUtil {

	/**
	 * 设备唯一标识：首次调用时生成随机UUID并存入共享参数，之后一直使用它。
	 * 未存储时 getAPPIDFromShare 返回 "0"。
	 */
	public static synchronized String getSingleKey(Context context) {
		// synchronized on the class so that two threads of this process cannot both see "0" and
		// store different keys.
		String key = DatasUtil.getAPPIDFromShare(context);
		if ("0".equals(key)) {
			key = UUID.randomUUID().toString();
			DatasUtil.storeAPPIDToShare(context, key);
		}
		return key;
	}
}

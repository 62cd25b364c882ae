/*
 * Scales a bitmap to an exact width and height with filtering, without keeping its aspect ratio.
 */
package com.evdatix.utils;

import android.graphics.Bitmap;

/**
 * 图片处理
 */
public class PictureManageUtil {

	/**
	 * 把图片缩放为 width x height
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}

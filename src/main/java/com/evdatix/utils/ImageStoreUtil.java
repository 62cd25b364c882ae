/*
 * Saves, checks for, finds, loads and deletes PNG images in one folder on external storage, every
 * path built from getDir. saveMyBitmap appends ".png" to the name it is given, while isImageExits
 * and getImagePathFromSDC take the full file name, so a caller looking for a saved image must add
 * the extension itself.
 */
package com.evdatix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片存取：所有图片放在外部存储的 wsbbox 文件夹中。
 */
public class ImageStoreUtil {

	private static File getDir() {
		return new File(Environment.getExternalStorageDirectory(), "wsbbox");
	}

	/**
	 * 把图片以PNG格式保存为 name + ".png"
	 */
	public static void saveMyBitmap(Context context, Bitmap bitmap, String name)
			throws IOException {
		if (bitmap == null) {
			throw new IOException("图片为空");
		}
		File dir = getDir();
		// isDirectory is checked first, so an existing folder skips mkdirs; mkdirs returns false
		// when it cannot create the path, for example when a plain file already has that name.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("无法创建文件夹：" + dir);
		}
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		try {
			// PNG is lossless, so the quality value 100 has no effect; compress returns false when
			// it cannot write the image.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				throw new IOException("图片保存失败：" + name);
			}
		} finally {
			out.close();
		}
	}

	/**
	 * 文件夹中是否有该文件（文件名含扩展名）
	 */
	public static boolean isImageExits(String fileName) {
		return new File(getDir(), fileName).exists();
	}

	/**
	 * 文件夹中该文件的完整路径
	 */
	public static String getImagePathFromSDC(String fileName) {
		return new File(getDir(), fileName).getAbsolutePath();
	}

	/**
	 * 读取路径上的图片，文件不存在时返回null
	 */
	public static Bitmap getDiskBitmap(String path) {
		// decodeFile also returns null for a file it cannot decode, so null covers both a missing
		// and an unreadable image.
		return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
	}

	/**
	 * 删除文件夹中文件名包含name的文件
	 */
	public static void deleteFileContans(String name) {
		// listFiles returns null when the folder does not exist or cannot be listed, which the
		// check below turns into doing nothing.
		File[] files = getDir().listFiles();
		if (files != null) {
			for (File f : files) {
				// A substring match: name "12" deletes both "12.png" and "a12b.png".
				if (f.getName().contains(name)) {
					f.delete();
				}
			}
		}
	}
}

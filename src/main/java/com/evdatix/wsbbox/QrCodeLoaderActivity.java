/*
 * Shows one QR code image at full screen width from a User passed in the Intent and saves what is
 * drawn to local storage when the download control is pressed. onCreate loads the image through
 * ImageLoader and turns on the view's drawing cache. The click handler reads that cache, writes it
 * through storeImage, checks that name.png exists and closes the screen with a result toast.
 */
package com.evdatix.wsbbox;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.bean.User;
import com.evdatix.utils.ImageStoreUtil;
import com.evdatix.utils.ImageUtil;
import com.evdatix.utils.LogUtils;
import com.evdatix.utils.Util;

import java.io.IOException;

public class QrCodeLoaderActivity extends Activity {
	private ImageView qr_code_img;
	private LinearLayout qr_code_loder_bt;
	/**
	 * Starts at 0, so the first press is always accepted.
	 */
	private long mLasttime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_qrcode_loader);
		int width = ImageUtil.setScreenWidth(this);
		final User user = (User) getIntent().getSerializableExtra("User");
		qr_code_img = (ImageView) findViewById(R.id.qr_code_img);
		qr_code_img.getLayoutParams().width = width;
		// The "ts" query from Util.getCurrentTimeTop10 makes the URL differ each time it is
		// opened, so a cached copy is not reused.
		ImageLoader.getInstance().displayImage(
				user.getQrCodeUrl()
						+ "?ts="
						+ Util.getCurrentTimeTop10(),
				qr_code_img);
		// Needed so getDrawingCache in the click handler returns the rendered bitmap; that can
		// still be null, which is handled below.
		qr_code_img.setDrawingCacheEnabled(true);
		qr_code_loder_bt = (LinearLayout) findViewById(R.id.qr_code_loder_bt);
		qr_code_loder_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 防止700毫秒内重复点击;
				if ((System.currentTimeMillis() - mLasttime) < 700) {
					return;
				}
				mLasttime = System.currentTimeMillis();
				Bitmap temBitmap = qr_code_img.getDrawingCache();
				if (temBitmap != null) {
					String name = user.getName();
					// Uses the current time in milliseconds as the file name when the user has no
					// name.
					if (name == null || name.equals("") || name.length() <= 0) {
						name = System.currentTimeMillis() + "";
					}
					// Success needs both a save without IOException and the file found afterwards;
					// either way the screen closes, while a null cache keeps it open.
					if (storeImage(temBitmap, name) && ImageStoreUtil.isImageExits(name + ".png")) {
						LogUtils.showCenterToast(
								QrCodeLoaderActivity.this, "图片下载成功！");
						finish();
					} else {
						LogUtils.showCenterToast(
								QrCodeLoaderActivity.this, "二维码下载失败！");
						finish();
					}
				} else {
					LogUtils.showCenterToast(QrCodeLoaderActivity.this,
							"下载失败，图片资源为空！");
				}
			}
		});

	}

	/**
	 * 图片下载至本地;
	 * 
	 * @param bitmap
	 * @param name
	 * @return 是否保存成功
	 */
	private boolean storeImage(Bitmap bitmap, String name) {
		try {
			ImageStoreUtil.saveMyBitmap(this, bitmap, name);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("QrCode", "二维码下载失败！");
			return false;
		}
	}

}

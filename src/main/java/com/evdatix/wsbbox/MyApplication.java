/*
 * Initializes the universal-image-loader ImageLoader singleton with default settings when the
 * application is created, which happens before any activity starts.
 */
package com.evdatix.wsbbox;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化全局使用的ImageLoader
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}
}

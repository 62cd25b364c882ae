/*
 * Derives pixel sizes for images and buttons from the width returned by Util.getScreenWidth. Each
 * method applies its own fixed ratio and prints the result to standard output. No state is kept,
 * and every call asks Util for the width again.
 */
package com.evdatix.utils;

import android.app.Activity;
import android.content.Context;

public class ImageUtil {
	
	/**
	 * 获取屏幕宽度
	 * 
	 * @return
	 */
	public static int setScreenWidth(Activity mActivity) {
		System.out.println("屏幕宽度" + Util.getScreenWidth(mActivity));
		return Util.getScreenWidth(mActivity);
	}
	

	/**
	 * 获取图片的高度（屏幕宽度的一半）
	 * 
	 * @return
	 */
	public static int setImageHeight(Activity mActivity) {
		System.out.println("屏幕高度" + Util.getScreenWidth(mActivity) / 2);
		// Integer division: a width of 1080 gives 540, and an odd width such as 1081 also gives
		// 540.
		return Util.getScreenWidth(mActivity) / 2;
	}

	/**
	 * 获取banner图片的高度
	 */
	public static int setBannerHeight(Activity mActivity) {
		System.out.println("屏幕高度" +Util.getScreenWidth(mActivity) / 1.46);
		// The int cast truncates: 1080 / 1.46 = 739.7 gives 739.
		return (int) (Util.getScreenWidth(mActivity) / 1.46);
	}
	/**
	 * 获取HeaderView图片的高度
	 */
	public static int setHeaderHeight(Activity mActivity) {
		System.out.println("屏幕高度" + Util.getScreenWidth(mActivity) / 2.7);
		// With a width of 1080: 1080 / 2.7 = 400.
		return (int) (Util.getScreenWidth(mActivity) / 2.7);
	}

	/**
	 * 自定义的规则
	 */
	public static int setAutoHeight(Activity mActivity, double scale) {
		System.out.println("屏幕高度" + Util.getScreenWidth(mActivity) / scale);
		// A scale of 0 divides a double by zero, giving Infinity, which the int cast turns into
		// Integer.MAX_VALUE. Scales below 1 give heights larger than the width.
		return (int) (Util.getScreenWidth(mActivity) / scale);
	}

	/**
	 * 屏幕宽度的三分之一
	 */
	public static int setMineHeight(Activity mActivity) {
		System.out.println("屏幕高度" + Util.getScreenWidth(mActivity) / 3);
		return Util.getScreenWidth(mActivity) / 3;
	}

	/**
	 * 内容页detalitem图片的的宽度
	 * 
	 * @param mActivity
	 * @return
	 */
	public static int setImageWidthOfVauleImage(Context mActivity) {
		System.out.println("屏幕宽度" + Util.getScreenWidth(mActivity));
		return (int) (Util.getScreenWidth(mActivity)*0);
	}

	/**
	 * 内容页的图片的高度
	 */
	public static int setImageHeightOfVauleImage(Activity mActivity) {
		System.out.println("屏幕高度" + setImageWidthOfVauleImage(mActivity)* 0);
		return setImageWidthOfVauleImage(mActivity) * 0;
	}
	
	
	public static int setImageHeight2(Context activity,int scale) {
		System.out.println("屏幕高度" + Util.getScreenWidth(activity) /scale);
		// Integer division, so a scale of 0 throws ArithmeticException; 1080 / 7 gives 154.
		return Util.getScreenWidth(activity) /scale;
	}
	

	/**
	 * ADView图片的宽度
	 */
	public static int setZeroImageWidth(Activity mActivity) {
		System.out.println("屏幕宽度" + Util.getScreenWidth(mActivity) * 0.83);
		// With a width of 1080: 1080 × 0.83 = 896.4, truncated to 896.
		return (int) ( Util.getScreenWidth(mActivity) * 0.83);
	}

	/**
	 * ADView图片的高度
	 */
	public static int setZeroImageHeight(Activity mActivity) {
		System.out.println("屏幕高度" + Util.getScreenWidth(mActivity) *1.2);
		// The height is built from the already truncated width: 896 × 1.2 = 1075.2 gives 1075.
		return (int) (setZeroImageWidth(mActivity) *1.2);
	}

	/**
	 * 首页首页按钮高度
	 */
	public static int setMainImageButtonHight(Activity mActivity) {
		System.out.println("ImageButton高度：" +( Util.getScreenWidth(mActivity)*0.25));
		return (int) (  Util.getScreenWidth(mActivity)*0.25);
	}
	
	
	/**
	 * 首页按钮宽度
	 */
	public static int setThreeToOneWidth(Activity mActivity) {
		System.out.println("ImageButton高度：" +( Util.getScreenWidth(mActivity)*0));
		return (int) ( Util.getScreenWidth(mActivity)* 0);
	}
	
	/**
	 * 其他首页页按钮高度
	 */
	public static int setOtherAppImageHeight(Activity mActivity) {
		System.out.println("ImageButton高度：" +( Util.getScreenWidth(mActivity)*0.26));
		// With a width of 1080: 1080 × 0.26 = 280.8, truncated to 280.
		return (int) ( Util.getScreenWidth(mActivity)* 0.26);
	}
	
	
	/**
	 * 九图圆圈高度
	 */
	public static int setCircleBgHeiht(Activity mActivity) {
		int screenWidth=Util.getScreenWidth(mActivity);
		// Dividing by 0.65 makes the height larger than the width: 1080 / 0.65 = 1661.5 gives
		// 1661.
		int bgHeight=(int) (screenWidth/0.65);
		System.out.println("背景高度："+bgHeight);
		return bgHeight;
	}

}

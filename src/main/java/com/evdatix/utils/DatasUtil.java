/*
 * Persists app state in several private SharedPreferences files, one per concern: "User" for the
 * signed-in profile and counters, "WsBBox" for app-wide flags and the device id, and separate
 * files for fan filters, rank filters, cached button states, activation state, search history and
 * usage limits. Every method is static, opens its file by name on each call and keeps no state of
 * its own. Methods agree only through the file and key strings they share, so a value written by a
 * setter is read back by the getter that uses the same file and key. Writes go through
 * Editor.commit, which saves synchronously before returning.
 */
package com.evdatix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

public class DatasUtil {

	/**
	 * 检查用户登录状态
	 * 
	 * @param mActivity
	 * @return
	 */
	public static boolean isLogin(Context mActivity) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences("User",
				Context.MODE_PRIVATE);
		// A missing key reads as the empty string, so a user who never logged in, or whose data
		// cleanUserData removed, is reported as logged out.
		String flag = mPreferences.getString("LoginState", "");
		Log.i("Mine",
				"用户id：" + mPreferences.getString("Id", "") + " 登录状态" + flag);
		// Only the exact string "true" counts as logged in; "TRUE" or "1" return false.
		return (flag.equals("true")) ? true : false;
	}

	/**
	 * 清除数据信息
	 * 
	 * @param mActivity
	 * @param isExit 是否同时清除手机号和密码
	 */
	public static void cleanUserData(Context mActivity, boolean isExit) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences("User",
				Context.MODE_PRIVATE);
		Editor editor = mPreferences.edit();
		editor.remove("Id");
		editor.remove("LoginState");
		editor.remove("HeadImageUrl");
		editor.remove("ShareLink");
		editor.remove("NickName");
		editor.remove("AddFans");
		editor.remove("CompanyName");
		editor.remove("Province");
		editor.remove("Province_Id");
		editor.remove("City");
		editor.remove("City_Id");
		editor.remove("Industry");
		editor.remove("Industry_Id");
		editor.remove("Sex");
		editor.remove("RegisterDate");
		editor.remove("isCheck");
		// With isExit false, Phone and UserPass survive while the rest of the profile is cleared.
		// HasAddfensNum is not among the removed keys; only clearFensNumState resets it.
		if (isExit) {
			editor.remove("Phone");
			editor.remove("UserPass");
		}
		// All removals are applied together in this one commit; until it runs, readers still see
		// the old values.
		editor.commit();
	}
	
	/**
	 * 
	 * @功能描述：清除粉丝加载条件
	 * @param mActivity
	 */
	public static void clearFensLoadInfo(Context mActivity) {
		SharedPreferences mSharedPreferences = mActivity.getSharedPreferences(
				"FensLoadCondition", Context.MODE_PRIVATE);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.remove("industryId");
		mEditor.remove("sex");
		mEditor.remove("cityId");
		mEditor.commit();
	}
	
	public static int getFansNumber(Context mContext){
		SharedPreferences sharedPreferences= mContext.getSharedPreferences("User",
				Context.MODE_PRIVATE);
		String s=sharedPreferences.getString("AddFans", "");
		// An absent or empty AddFans gives 0 and "12" gives 12, but a non-numeric value such as
		// "12a" makes Integer.parseInt throw NumberFormatException.
		return (s!=null&&!s.equals(""))?Integer.parseInt(s):0;
	}

	/**
	 * 更改主界面的退出状态
	 * 
	 * @param mActivity
	 */
	public static void changeMainActivityExitState(Context mActivity,
			boolean exitState) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"WsBBox", Context.MODE_PRIVATE);
		Editor editor = mPreferences.edit();
		// Both branches store exitState itself under MainIsExit; isMainExit reads it back and
		// returns false when it was never set.
		if (exitState)
			editor.putBoolean("MainIsExit", true);
		else
			editor.putBoolean("MainIsExit", false);
		editor.commit();
	}

	/**
	 * 判断是否退出
	 * 
	 * @param mActivity
	 * @return
	 */
	public static boolean isMainExit(Context mActivity) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"WsBBox", Context.MODE_PRIVATE);
		return mPreferences.getBoolean("MainIsExit", false);
	}

	/**
	 * 获取用户信息
	 */
	public static String getUserInfo(Context mActivity, String key) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences("User",
				Context.MODE_PRIVATE);
		// Missing keys read as "", and the log line records only the key. Keys stored as other
		// types, such as the boolean isCheck or the int HasAddfensNum, make getString throw
		// ClassCastException.
		String value = mPreferences.getString(key, "");
		Log.i("Util", "获取的value值是：" + key);
		return value;
	}

	/**
	 * 更新用户信息
	 */
	public static void changeUserInfo(Context mActivity, String key,
			String value) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences("User",
				Context.MODE_PRIVATE);
		Editor editor = mPreferences.edit();
		editor.putString(key, value);
		Log.i("Util", "数据" + key + "更新成功！");
		editor.commit();
	}

	/**
	 * 更新签到状态
	 */
	public static void changeCheckInState(Context mActivity, boolean flag) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences("User",
				Context.MODE_PRIVATE);
		Editor editor = mPreferences.edit();
		// isCheck sits in the same User file as the profile strings, and cleanUserData removes it,
		// so getCheckState reads false after the data is cleared.
		editor.putBoolean("isCheck", flag);
		Log.i("Util", "数据isCheck = " + flag + "更新成功！");
		editor.commit();
	}

	/**
	 * 检查签到状态
	 */
	public static boolean getCheckState(Context mActivity) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences("User",
				Context.MODE_PRIVATE);
		return mPreferences.getBoolean("isCheck", false);
	}

	/**
	 * 存储APP信息到共享参数
	 */
	public static void storeStateToAPPShare(Context mActivity, String key,
			boolean flag) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"WsBBox", Context.MODE_PRIVATE);
		Editor editor = mPreferences.edit();
		// Any key can be stored here; getStateFromAPPShare reads it back with false as the
		// default, so an unset flag and a stored false look the same.
		editor.putBoolean(key, flag);
		Log.i("store", "存储的key：" + key + "--value is " + flag);
		editor.commit();
	}
	
	public static void storeAPPIDToShare(Context mActivity, String appId) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"WsBBox", Context.MODE_PRIVATE);
		Editor editor = mPreferences.edit();
		editor.putString("deviceId", appId);
		Log.i("store", "存储的deviceId："+appId);
		editor.commit();
	}
	
	public static String getAPPIDFromShare(Context mActivity){
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"WsBBox", Context.MODE_PRIVATE);
		// Returns "0" when storeAPPIDToShare has never been called.
		return mPreferences.getString("deviceId", "0");
	}

	/**
	 * 读取APP信息到共享参数
	 */
	public static Boolean getStateFromAPPShare(Context mActivity, String key) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"WsBBox", Context.MODE_PRIVATE);
		Boolean flag = mPreferences.getBoolean(key, false);
		Log.i("store", "存储的key：" + key + "--value is " + flag);
		return flag;
	}

	/**
	 * 获取粉丝排行榜筛选条件
	 * 
	 * @param type
	 * @return
	 */
	public static String getFansRankCondition(Context mActivity, String type) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"FansRankCondition", Context.MODE_PRIVATE);
		// type is the key itself, such as CityId or IndustryId; unset keys read as "0".
		return mPreferences.getString(type, "0");
	}

	/**
	 * 删除粉丝排行榜筛选数据
	 */
	public static void deleteRankCondition(Context mActivity) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"FansRankCondition", Context.MODE_PRIVATE);
		Editor editor = mPreferences.edit();
		// Only these four keys are removed; any other key written through setFansRankCondition
		// stays.
		editor.remove("AreaName");
		editor.remove("CityId");
		editor.remove("IndustryId");
		editor.remove("Industry");
		editor.commit();
	}

	/**
	 * 设置粉丝排行榜筛选条件
	 * 
	 * @param type
	 */
	public static void setFansRankCondition(Context mActivity, String type,
			String value) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"FansRankCondition", Context.MODE_PRIVATE);
		Editor editor = mPreferences.edit();
		editor.putString(type, value);
		editor.commit();
	}

	/**
	 * 更改更改加粉丝状态
	 */
	public static void changeFensNumState(Context mActivity, int changeNum) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences("User",
				Context.MODE_PRIVATE);
		Editor editor = mPreferences.edit();
		// Read, add, write back: a stored 5 with changeNum 3 becomes 8, a negative changeNum
		// lowers the count, and the sum wraps like any int on overflow.
		int hadAddfans = mPreferences.getInt("HasAddfensNum", 0);
		hadAddfans += changeNum;
		editor.putInt("HasAddfensNum", hadAddfans);
		editor.commit();
	}

	/**
	 * 获取已加粉丝总数
	 * 
	 * @return
	 */
	public static int getHadAddFensNum(Context mActivity) {
		int hadAddfans = mActivity.getSharedPreferences("User",
				Context.MODE_PRIVATE).getInt("HasAddfensNum", 0);
		return hadAddfans;
	}

	/**
	 * 清除已加粉丝
	 */
	public static void clearFensNumState(Context mActivity) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences("User",
				Context.MODE_PRIVATE);
		Editor editor = mPreferences.edit();
		// Writes an explicit 0 instead of removing the key; getHadAddFensNum returns 0 in either
		// case.
		editor.putInt("HasAddfensNum", 0);
		editor.commit();
	}

	/**
	 * 缓存按钮的状态
	 * 
	 * @param key
	 */
	public static void changeButtonCash(Context mActivity, String key,
			int state) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"ButtonCash", Context.MODE_PRIVATE);
		Editor editor = mPreferences.edit();
		// key is free-form and unset keys read as 0. clearButtonCash removes only IndustryClick
		// and areaClick, so other keys persist.
		editor.putInt(key, state);
		editor.commit();
	}

	/**
	 * 获取已缓存的按钮的状态
	 * 
	 * @param key
	 * @return
	 */
	public static int getButtonCash(Context mActivity, String key) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"ButtonCash", Context.MODE_PRIVATE);
		return mPreferences.getInt(key, 0);
	}

	/**
	 * 清除搜索缓存的按钮
	 */
	public static void clearButtonCash(Context mActivity) {
		SharedPreferences mPreferences = mActivity.getSharedPreferences(
				"ButtonCash", Context.MODE_PRIVATE);
		Editor editor = mPreferences.edit();
		editor.remove("IndustryClick");
		editor.remove("areaClick");
		editor.commit();
	}

	
	public static int getActivateState(Context mContext) {
		SharedPreferences mPreferences = mContext.getSharedPreferences("ActivateState", Context.MODE_PRIVATE);
		// Returns 1 when no state is stored. No method in this class writes the ActivateState
		// file.
		return mPreferences.getInt("state", 1);
	}
	
	public static String getActivateStament(Context mContext,String key) {
		SharedPreferences mPreferences = mContext.getSharedPreferences("ActivateState", Context.MODE_PRIVATE);
		return mPreferences.getString(key, "");
	}
	
	/**
	 * 保存最近搜索的关键词
	 */
	public static void storeSearchKeyWord(Context mContext,String strArray) {
		SharedPreferences sp = mContext.getSharedPreferences("SearchKeyWord",mContext.MODE_PRIVATE);
		Editor editor = sp.edit();
		// The whole history is one string under keyWordHistroy. Each call replaces it, and a null
		// strArray throws NullPointerException at toString.
		editor.putString("keyWordHistroy", strArray.toString());
		editor.commit();
	}
	
	/**
	 * 清除最近搜索的关键词
	 */
	public static void clearSearchKeyWord(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("SearchKeyWord",mContext.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.remove("keyWordHistroy");
		editor.commit();
		System.out.println("搜索关键词清除完毕！");
	}
	
	
	/**
	 * 获取使用的推广次数的频次
	 */
	public static String getLimitInfo(Context mContext,String key) {
		SharedPreferences sp= mContext.getSharedPreferences("LimitInfo", mContext.MODE_PRIVATE);
		// Values are strings under caller-chosen keys and read as "" when unset. clearLimitInfo
		// removes only its fixed set of six keys.
		return sp.getString(key, "");
	}
	
	/**
	 * 缓存使用的推广次数的频次
	 */
	public static void changeLimitInfo(Context mContext,String key,String value) {
		SharedPreferences sp= mContext.getSharedPreferences("LimitInfo", mContext.MODE_PRIVATE);
		Editor ep=sp.edit();
		ep.putString(key, value);
		ep.commit();
	}
	
	/**
	 * 清除使用的推广次数的频次
	 */
	public static void clearLimitInfo(Context mContext) {
		SharedPreferences sp= mContext.getSharedPreferences("LimitInfo", mContext.MODE_PRIVATE);
		Editor ep=sp.edit();
		ep.remove("limitTime");
		ep.remove("limitTime2");
		ep.remove("proUserAble");
		ep.remove("proLimit");
		ep.remove("hdUserAble");
		ep.remove("hdLimit");
		ep.commit();
	}
	
	
	public static boolean isInfoOk(Context context) {
		// Reading through getUserInfo turns missing values into "", so an absent nickname or head
		// image counts as incomplete.
		String nickName=getUserInfo(context, "NickName");
		String headUrl=getUserInfo(context, "HeadImageUrl");
		
		if (headUrl.equals("")||nickName.equals("")) {
			Log.i("DatasUtil","name or headUrl is null");
			return false;
		}else {
			// A nickname beginning with "用户" counts as a default name: "用户1024" returns false,
			// while any other non-empty nickname with a non-empty head image returns true.
			if (nickName.startsWith("用户")) {
				Log.i("DatasUtil","name is default");
				return false;
			}else {
				return true;
			}
		}
		
	}
}

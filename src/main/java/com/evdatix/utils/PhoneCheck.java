/*
 * Checks mobile numbers and WeChat ids against fixed text patterns.
 */
package com.evdatix.utils;

/**
 * 手机号与微信号格式检查
 */
public class PhoneCheck {

	/**
	 * 11位数字，且前三位是运营商号段之一（见GetPhoneSegment）
	 */
	public static boolean checkMobile(String phone) {
		// The && order rejects null and short input before substring(0, 3) could throw; for
		// example "1880606" fails at \d{11} first.
		return phone != null && phone.matches("\\d{11}")
				&& GetPhoneSegment.getPhoneSegment().contains(phone.substring(0, 3));
	}

	/**
	 * 微信号：6-20位，字母开头，其余为字母、数字、"_"或"-"
	 */
	public static boolean isWx(String wx) {
		// {5,19} after the leading letter gives 6 to 20 characters in all.
		return wx != null && wx.matches("[a-zA-Z][a-zA-Z0-9_-]{5,19}");
	}
}

/*
 * Computes the MD5 digest of a string's UTF-8 bytes as a lowercase hex string.
 */
package com.evdatix.utils;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5Utils {

	/**
	 * 字符串（UTF-8）的MD5，小写十六进制
	 */
	public static String toMd5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0 to 255 so %02x prints exactly two digits:
				// byte -1 becomes "ff" and 10 becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Both checked exceptions (no MD5 provider, unknown charset) come out unchecked, so
			// callers need no try block.
			throw new IllegalStateException(e);
		}
	}
}

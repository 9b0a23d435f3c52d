package com.torriNo.utils;

import java.security.MessageDigest;

/**
 * MD5 of a text's UTF-8 bytes, as 32 lower-case hex digits.
 */
public class MD5 {

	public static String getMD5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}

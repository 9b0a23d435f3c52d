package com.torriNo.utils;

/**
 * App-wide settings: the WeChat app id/secret (JsObj replaces them with the server's) and the
 * company this build belongs to.
 */
public class Properties {
	public static String APP_ID = "YOUR_WECHAT_APP_ID";
	public static String APP_SECRECT = "YOUR_WECHAT_APP_SECRET";
	public static String[] COMPANY_ID = {"1"};
	public static String[] COMPANY_NAME = {"ExampleCompany"};
	/** Set once the user has opened the tutoring area. */
	public static boolean istrainSeen = false;
}

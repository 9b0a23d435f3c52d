package com.torriNo.utils;

/**
 * String helpers for the links and texts the screens pass around.
 */
public class Utils {

	/**
	 * The text between the first begin marker and the next end marker after it; to the end of
	 * src when no end marker follows, "" when src has no begin marker.
	 */
	public static String subString(String src, String begin, String end) {
		int start = src.indexOf(begin);
		if (start < 0) {
			return "";
		}
		start += begin.length();
		int stop = src.indexOf(end, start);
		if (stop < 0) {
			return src.substring(start);
		}
		return src.substring(start, stop);
	}

	/**
	 * The page a "jsObj:…?page?query" link split at its "?"s names: the page, with its query
	 * when it has one.
	 */
	public static String page(String[] parts) {
		return parts.length > 2 ? parts[1] + "?" + parts[2] : parts[1];
	}

	/**
	 * The link with the signed-in user's token added as one more query parameter.
	 */
	public static String withToken(String url) {
		return url + (url.contains("?") ? "&" : "?") + "token=" + SharedPreferUtil.getString("TorriNo", "access_token");
	}

	/**
	 * Takes a whole entry out of a list whose entries each end with a comma, so "13,3," without
	 * "3" gives "13,".
	 */
	public static String removeEntry(String list, String entry) {
		return ("," + list).replace("," + entry + ",", ",").substring(1);
	}

	/**
	 * Writes every character as a \\uXXXX escape (4 hex digits).
	 */
	public static String stringToUnicode(String string) {
		StringBuffer unicode = new StringBuffer();
		for (int i = 0; i < string.length(); i++) {
			unicode.append(String.format("\\u%04x", (int) string.charAt(i)));
		}
		return unicode.toString();
	}
}

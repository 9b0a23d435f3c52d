package com.renrelin.frame.utils;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：字符串工具
 */
public class StringUtil {

    /**
     * 描述：null或只有空白字符
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 描述：32位小写MD5
     */
    public static String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, and %02x pads to two digits.
                // Byte -1 becomes "ff" and byte 5 becomes "05", giving 32 characters in total.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null input, is logged and yields null rather than throwing.
            LogUtil.e("StringUtil", e.getMessage());
            return null;
        }
    }

    public static float toFloat(String str) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Surrounding whitespace is trimmed. Null, "3.5" or any other non-integer text returns 0, so a
     * result of 0 does not tell bad input from a real zero.
     */
    public static int toInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 描述：手机号码
     */
    public static boolean Mobile(String str) {
        // Matches exactly eleven digits, the first being 1 and the second 3 to 9.
        return str != null && str.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 描述：邮箱
     */
    public static boolean Email(String str) {
        return str != null && str.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /**
     * 描述：15位或18位身份证号
     */
    public static boolean isIdCard(String str) {
        return str != null && str.matches("^(\\d{15}|\\d{17}[\\dXx])$");
    }

    /**
     * 描述：把字符串中的\\uXXXX还原成字符
     */
    public static String decodeUnicode(String str) {
        if (str == null) return null;
        Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(str);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // quoteReplacement is needed because appendReplacement would otherwise read a decoded
            // '$' or '\' as a group reference or escape.
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * 描述：把非ASCII字符（中文、表情等）转成\\uXXXX，decodeUnicode可还原
     */
    public static String convertCode(String str) {
        if (str == null) return null;
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            // Each char above 0x7f is escaped on its own, so an emoji stored as two surrogate
            // chars becomes two escapes, which decodeUnicode joins back.
            if (c > 0x7f) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}

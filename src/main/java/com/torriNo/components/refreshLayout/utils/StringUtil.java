package com.torriNo.components.refreshLayout.utils;

/**
 * Text checks.
 */
public class StringUtil {

    /** null, "" or only blanks. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}

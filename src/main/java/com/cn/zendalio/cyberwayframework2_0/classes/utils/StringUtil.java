/*
 * Shared stateless instance offering a blank check: null, empty and whitespace-only strings such
 * as "  " all count as empty.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    private static final StringUtil INSTANCE = new StringUtil();

    public static StringUtil getInstance() {
        return INSTANCE;
    }

    /**
     * null 或只有空白为空
     */
    public boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}

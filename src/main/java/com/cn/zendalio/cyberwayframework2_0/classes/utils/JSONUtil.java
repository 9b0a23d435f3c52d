/*
 * Prepares response text for JSON parsing.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.utils;

/**
 * JSON 文本处理
 */
public class JSONUtil {

    /**
     * 去掉开头的 BOM 和首尾空白
     */
    public static String handlerJSON(String json) {
        // Only one leading byte-order mark is removed; a null json throws.
        if (json.startsWith("\uFEFF")) {
            json = json.substring(1);
        }
        return json.trim();
    }
}

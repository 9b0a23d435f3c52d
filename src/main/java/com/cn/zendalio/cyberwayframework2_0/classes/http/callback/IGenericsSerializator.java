package com.cn.zendalio.cyberwayframework2_0.classes.http.callback;

import com.cn.zendalio.cyberwayframework2_0.classes.filter.JSONFilter;

/**
 * 把返回的文本解析成 classOfT
 */
public interface IGenericsSerializator {
    <T> T transform(String response, Class<T> classOfT, JSONFilter jsonFilter, int id);
}

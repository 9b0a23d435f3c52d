package com.cn.zendalio.cyberwayframework2_0.classes.filter;

import com.cn.zendalio.cyberwayframework2_0.classes.base.ErrorBean;

import org.json.JSONObject;

/**
 * 返回数据过滤器
 */
public interface JSONFilter {

    /**
     * 取出要解析的数据
     */
    String filter(JSONObject dataJSON, int isCache);

    /**
     * 服务器返回的错误, 没有错误返回 null
     */
    ErrorBean filterErr(JSONObject errJSON);
}

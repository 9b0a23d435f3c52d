/*
 * Mutable key and value for one request header entry.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.http.bean;

/**
 * 请求头
 */
public class HeadParameter {
    public String key;
    public String value;
}

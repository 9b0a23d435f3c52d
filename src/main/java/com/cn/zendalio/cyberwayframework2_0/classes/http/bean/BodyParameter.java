/*
 * Mutable key and value for one request parameter; Parameter.handlerUrl encodes both.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.http.bean;

/**
 * 请求参数
 */
public class BodyParameter {
    public String key;
    public String value;
}

/*
 * Holder pairing a request id with the parsed result of type T, as passed to
 * INetWorkAbstract.onCall.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.base;

/**
 * 请求成功: 请求 id 和解析后的数据
 */
public class ResponseBean<T> {

    private int id;
    private T bean;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public T getBean() {
        return bean;
    }

    public void setBean(T bean) {
        this.bean = bean;
    }
}

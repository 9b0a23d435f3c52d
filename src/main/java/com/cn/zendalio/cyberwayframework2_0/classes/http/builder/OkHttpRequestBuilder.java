/*
 * Shared fluent base for the request builders. It collects the url, request id and headers in an
 * OkHttp Request.Builder for subclasses to finish in build.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.http.builder;

import com.cn.zendalio.cyberwayframework2_0.classes.http.request.RequestCall;

import okhttp3.Request;

/**
 * 请求构建: 地址, 请求 id, 请求头
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

    /**
     * Stays 0 if id is never called.
     */
    protected int id;
    protected final Request.Builder builder = new Request.Builder();

    public T url(String url) {
        builder.url(url);
        // Unchecked cast back to the concrete builder, so chained calls keep the subclass's
        // methods.
        return (T) this;
    }

    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    public T addHeader(String key, String val) {
        builder.addHeader(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}

/*
 * Callback that reads the whole response body as text and hands it, with the target class, JSON
 * filter and request id, to the serializer returned by getGenericsSerializator.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.http.callback;

import com.cn.zendalio.cyberwayframework2_0.classes.filter.JSONFilter;

import java.io.IOException;

import okhttp3.Response;

/**
 * 由 getGenericsSerializator 解析返回文本的回调
 */
public abstract class GenericsCallback<T> extends Callback<T> {

    private final Class<T> classType;
    private final JSONFilter jsonFilter;

    public GenericsCallback(Class<T> classType, JSONFilter jsonFilter) {
        this.classType = classType;
        this.jsonFilter = jsonFilter;
    }

    public abstract IGenericsSerializator getGenericsSerializator();

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException {
        // Runs on OkHttp's thread; string() consumes the body, so it can be read only once.
        return getGenericsSerializator().transform(response.body().string(), classType, jsonFilter, id);
    }
}

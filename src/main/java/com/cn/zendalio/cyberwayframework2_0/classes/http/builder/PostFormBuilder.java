/*
 * Builds a form-encoded POST from the parameters added with addParams.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.http.builder;

import com.cn.zendalio.cyberwayframework2_0.classes.http.request.RequestCall;

import okhttp3.FormBody;

/**
 * 表单 POST 请求
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private final FormBody.Builder form = new FormBody.Builder();

    public PostFormBuilder addParams(String key, String val) {
        // A null value is sent as an empty field, and repeated keys are all kept.
        form.add(key, val == null ? "" : val);
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(builder.post(form.build()).build(), id);
    }
}

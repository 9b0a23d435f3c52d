/*
 * Builds a POST whose body is a raw string, such as JSON, with a given media type.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.http.builder;

import com.cn.zendalio.cyberwayframework2_0.classes.http.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 文本 POST 请求 (如 JSON)
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        // The body is created only here, from whatever content and mediaType were set before, so
        // both should be set before build.
        return new RequestCall(builder.post(RequestBody.create(mediaType, content)).build(), id);
    }
}

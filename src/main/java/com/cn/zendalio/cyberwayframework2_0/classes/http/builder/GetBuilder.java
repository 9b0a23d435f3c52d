/*
 * Builds a GET RequestCall; the address should already carry its query, as produced by
 * Parameter.handlerUrl.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.http.builder;

import com.cn.zendalio.cyberwayframework2_0.classes.http.request.RequestCall;

/**
 * GET 请求, 参数已在地址中
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall(builder.get().build(), id);
    }
}

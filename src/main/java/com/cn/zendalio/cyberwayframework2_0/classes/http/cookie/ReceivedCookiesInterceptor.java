/*
 * Records the Set-Cookie header values of each response passing through this interceptor in a
 * shared static list, replacing the previous response's values, and returns the response
 * unchanged.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.http.cookie;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 保存服务器端返回的cookies；
 */

public class ReceivedCookiesInterceptor implements Interceptor {

    public static List<String> cookieList = null;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        okhttp3.Response response = chain.proceed(request);

        cookieList = response.headers("Set-Cookie");
        return response;
    }

}

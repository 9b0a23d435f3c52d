/*
 * Wraps one built OkHttp Request and its id, and runs it asynchronously on the shared client.
 * execute calls onBefore at once on the caller's thread. When the call finishes, it parses the
 * response on OkHttp's thread, then posts onResponse or onError to the main thread, each followed
 * by onAfter.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.http.request;

import com.cn.zendalio.cyberwayframework2_0.classes.http.OkHttpUtils;
import com.cn.zendalio.cyberwayframework2_0.classes.http.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一次请求: 异步发送, 解析在请求线程, 其余回调在主线程
 */
public class RequestCall {

    private final Request request;
    private final int id;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public <T> void execute(final Callback<T> callback) {
        callback.onBefore(request, id);
        // The client comes from OkHttpUtils.getInstance, so a custom client must be passed to
        // initClient before the first request.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A response that is not successful is reported as an IOException carrying
                        // the code; a 404 reply, for example, gives "request failed, response
                        // code: 404".
                        sendFail(call, new IOException("request failed, response code: " + response.code()), callback);
                        return;
                    }
                    // Exceptions thrown while parsing are caught below and delivered through
                    // onError.
                    sendSuccess(callback.parseNetworkResponse(response, id), callback);
                } catch (Exception e) {
                    sendFail(call, e, callback);
                } finally {
                    // Closes the response on every path, including after a failed status or a
                    // failed parse.
                    response.close();
                }
            }
        });
    }

    private <T> void sendFail(final Call call, final Exception e, final Callback<T> callback) {
        OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                // onAfter runs in the same posted runnable, right after onError.
                callback.onAfter(id);
            }
        });
    }

    private <T> void sendSuccess(final T result, final Callback<T> callback) {
        OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, id);
                // onAfter runs in the same posted runnable, right after onResponse.
                callback.onAfter(id);
            }
        });
    }
}

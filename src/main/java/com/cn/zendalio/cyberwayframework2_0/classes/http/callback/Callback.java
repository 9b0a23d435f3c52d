/*
 * Abstract callback driven by RequestCall. onBefore runs on the caller's thread before the call is
 * enqueued and parseNetworkResponse runs on OkHttp's thread. onResponse or onError, each followed
 * by onAfter, run on the main thread.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.http.callback;

import com.cn.zendalio.cyberwayframework2_0.classes.http.abstracts.INetWorkAbstract;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调: parseNetworkResponse 在请求线程, 其余在主线程
 */
public abstract class Callback<T> {

    /**
     * Set only by the one-argument constructor; the no-argument one leaves it null.
     */
    protected INetWorkAbstract netWorkAbstract;

    public Callback() {
    }

    public Callback(INetWorkAbstract netWorkAbstract) {
        this.netWorkAbstract = netWorkAbstract;
    }

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}

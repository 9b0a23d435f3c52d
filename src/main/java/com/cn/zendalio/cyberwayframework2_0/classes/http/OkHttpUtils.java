/*
 * Process-wide holder for one OkHttpClient and a main-thread Executor, and the factory for the
 * three request builders. RequestCall reads the client to enqueue calls and uses the executor to
 * post results back to the UI thread.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.http;

import android.os.Handler;
import android.os.Looper;

import com.cn.zendalio.cyberwayframework2_0.classes.http.builder.GetBuilder;
import com.cn.zendalio.cyberwayframework2_0.classes.http.builder.PostFormBuilder;
import com.cn.zendalio.cyberwayframework2_0.classes.http.builder.PostStringBuilder;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

/**
 * 网络请求入口: 共用一个 OkHttpClient, 回调交给主线程
 */
public class OkHttpUtils {

    private static OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient;
    private final Executor mDelivery = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Each command is posted to the main looper, so callbacks run on the UI thread after
            // the current message.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private OkHttpUtils(OkHttpClient okHttpClient) {
        // A null client falls back to a default OkHttpClient.
        mOkHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
    }

    /**
     * 第一次调用时设置 client, 之后返回同一个实例
     */
    public static synchronized OkHttpUtils initClient(OkHttpClient okHttpClient) {
        // Only the first call's client takes effect; later calls, including getInstance, ignore
        // their argument and return the existing instance.
        if (mInstance == null) {
            mInstance = new OkHttpUtils(okHttpClient);
        }
        return mInstance;
    }

    public static OkHttpUtils getInstance() {
        // Calling this before initClient fixes the default client for the rest of the process.
        return initClient(null);
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * 主线程执行
     */
    public Executor getDelivery() {
        return mDelivery;
    }

    /**
     * Each call returns a new builder, so builders share no state.
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}

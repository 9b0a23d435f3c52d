/*
 * Re-exports the platform AsyncTask's shared thread pool under this package's name.
 */
package com.renrelin.frame.image.core;

import java.util.concurrent.Executor;

/**
 * 描述：异步任务的线程池
 */
public final class AsyncTask {
    public static final Executor THREAD_POOL_EXECUTOR = android.os.AsyncTask.THREAD_POOL_EXECUTOR;
}

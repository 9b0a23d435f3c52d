package com.torriNo.genneral.http.callback;

import java.io.File;

/**
 * 下载监听器
 */
public interface OnDownloadListener {
    /**
     * 下载成功
     */
    void onDownloadSuccess(File result);
    /**
     * @param progress
     * 下载进度
     */
    void onDownloading(long progress,long total);
    /**
     * 下载失败
     */
    void onDownloadFailed();
}

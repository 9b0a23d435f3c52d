/*
 * Callback set for a download's lifecycle: start, progress updates, pause, completion and error,
 * each receiving the DownLoadModel whose state changed.
 */
package com.renrelin.frame.downLoad;

import com.renrelin.frame.models.DownLoadModel;

/**
 * 描述：下载状态回调（在创建HttpDownLoad的线程上执行）
 */
public interface DownLoadListenser {
    void beginDownLoad(DownLoadModel downLoadModel);

    void upDateDownLoad(DownLoadModel downLoadModel);

    void pauseDownLoad(DownLoadModel downLoadModel);

    void endDownLoad(DownLoadModel downLoadModel);

    void errDownLoad(DownLoadModel downLoadModel);
}

/*
 * Android service that fetches one url into a .tmp file under DownLoadManage.downLoadPath and
 * renames it to key.suffix when the data is complete. It gets its DownLoadModel from the start
 * intent; downLoad then makes a ranged HTTP GET, appends to the partial file and sends status
 * codes through a Handler. That Handler turns each code into a call on the DownLoadListenser,
 * passing the same shared model. A timer sends an update every second while bytes are being
 * written, and isStart is the flag checked on each read to decide between continuing and ending as
 * paused.
 */
package com.renrelin.frame.downLoad;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.renrelin.frame.models.DownLoadModel;
import com.renrelin.frame.utils.FileUtils;
import com.renrelin.frame.utils.IntentUtil;
import com.renrelin.frame.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: DownLoadService
 * @Description: 下载服务
 */
public class DownLoadService extends Service {

    // 开始下载
    private final static int BEGIN = 1;
    // 更新状态
    private final static int UPDATE = 2;
    // 暂停下载
    private final static int PAUSE = 3;
    // 结束下载
    private final static int END = 4;
    // 下载错误
    private final static int ERR = 5;
    private final String TAG = "DownLoadService";
    private final int CONNECT_TIME_OUT = 5000;
    private final String TMP_SUFFIX = ".tmp";
    private boolean isStart;
    // 下载数据相对对象
    private DownLoadModel downLoadModel = null;
    // 下载回调监听
    private DownLoadListenser listenser = null;
    /**
     * The Handler moves timer and worker events onto the looper of the thread that created the
     * service, so listener calls run there rather than on the download or timer thread.
     */
    private Handler hanlder = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (listenser != null) {
                switch (msg.what) {
                    case BEGIN:
                        listenser.beginDownLoad(downLoadModel);
                        break;
                    case UPDATE:
                        listenser.upDateDownLoad(downLoadModel);
                        break;
                    case PAUSE:
                        listenser.pauseDownLoad(downLoadModel);
                        break;
                    case END:
                        listenser.endDownLoad(downLoadModel);
                        break;
                    case ERR:
                        listenser.errDownLoad(downLoadModel);
                        break;
                    default:
                        break;
                }
            }
            // Returning false lets Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Each start command replaces the model that downLoad and the Handler use.
            downLoadModel = (DownLoadModel) IntentUtil.getExtraModel(intent);
            if (downLoadModel != null) {
                LogUtil.i(TAG, downLoadModel.getUrl());
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 下载
     *
     * @param url
     * @param start 开始地点，自动跳过已下载过的数据
     */
    public void downLoad(String url, long start) {
        LogUtil.i(TAG, url);
        // Cleared in the finally block, and checked on each read of the copy loop.
        isStart = true;
        Timer timer = new Timer();
        //handle 事件更新
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                hanlder.sendEmptyMessage(UPDATE);
            }
        };
        //网络链接对象
        HttpURLConnection conn = null;

        InputStream inStream = null;
        //文件管理对象
        FileOutputStream outStream = null;
        try {
            URL urlObj = new URL(url);
            conn = (HttpURLConnection) urlObj.openConnection();
            conn.setConnectTimeout(CONNECT_TIME_OUT);
            conn.setRequestMethod("GET");
            // Asks the server to resume from byte start; a 206 reply honours it, while a 200 reply
            // sends the whole body.
            conn.setRequestProperty("Range", "bytes=" + (start) + "-");
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.connect();
            int stateCode = conn.getResponseCode();
            LogUtil.d(TAG, "stateCode:" + stateCode);
            Map<String, List<String>> map = conn.getHeaderFields();

            for (String key : map.keySet()) {
                LogUtil.i("System.out", key + ":" + map.get(key));
            }
            //请求正常
            if (stateCode == 200 || stateCode == 206) {
                //获取下载内容长度
                long totalLength = conn.getContentLength();
                // Content length of a 206 reply counts only the remaining bytes, so start is added
                // back: start 4000 plus 6000 gives 10000.
                if (stateCode == 206) totalLength += start;
                downLoadModel.setTotalSize(totalLength);
                //文件保存路径
                String path = DownLoadManage.downLoadPath;
                //没有下载目录或sdcard空余空间不足时直接失败回调
                if (path != null && (FileUtils.getSDCardFree() >= (totalLength - start))) {
                    //声明需要写入的文件对象
                    File file = new File(path + downLoadModel.getKey() + TMP_SUFFIX);
                    //设置下载对象当前进度
                    downLoadModel.setCurrSize(file.length());
                    //如果已下载完毕，则回调下载完毕方法
                    if (downLoadModel.getCurrSize() == downLoadModel.getTotalSize()) {
                        // The .tmp file already holds totalSize bytes, so no body is read and the
                        // listener gets END.
                        hanlder.sendEmptyMessage(END);
                        return;
                    }
                    //回调开始下载方法
                    hanlder.sendEmptyMessage(BEGIN);
                    //获取数据流程
                    inStream = conn.getInputStream();
                    // Opened in append mode so new bytes follow those already in the .tmp file.
                    outStream = new FileOutputStream(file, true);
                    byte[] buffer = new byte[10240];
                    int offset = 0;
                    //间隔时间 进度通知
                    timer.schedule(task, 0, 1000);
                    // A 200 reply restarts from byte 0, so the bytes already on disk are skipped
                    // in the stream.
                    if (stateCode == 200) inStream.skip(start);
                    //循环写入文件流开始下载数据
                    while ((offset = inStream.read(buffer)) != -1 && isStart) {
                        // Progress is taken from the file length after each write, so it includes
                        // the bytes saved before this session.
                        if (offset > 0) {
                            outStream.write(buffer, 0, offset);
                            downLoadModel.setCurrSize(file.length());
                        }
                    }

                    // Flushed before the rename so all written bytes are in the file that gets
                    // renamed.
                    outStream.flush();
                    // Still true here means the stream reached its end rather than the flag being
                    // cleared, so the .tmp file becomes the final key.suffix file.
                    if (isStart) {
                        file.renameTo(new File(path + downLoadModel.getKey() + "." + downLoadModel.getSuffix()));
                        hanlder.sendEmptyMessage(END);
                    } else {
                        // The flag was cleared mid-transfer, so the .tmp file is left in place for
                        // a later resume.
                        hanlder.sendEmptyMessage(PAUSE);
                    }
                } else {
                    LogUtil.w(TAG, "请求数据失败:sdcard剩余空间不足或没找到下载目录-" + url);
                    hanlder.sendEmptyMessage(ERR);
                }
            } else {
                LogUtil.w(TAG, "请求数据失败:" + url + ",stateCode:" + stateCode);
                hanlder.sendEmptyMessage(ERR);
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "请求数据失败:" + url);
            LogUtil.w(TAG, e);
            // Any exception, including a failed connect or a timeout, ends as ERR.
            hanlder.sendEmptyMessage(ERR);

        } finally {
            try {
                if (outStream != null) outStream.close();
                if (inStream != null) inStream.close();
                // Cancelling the task and timer stops the once-a-second UPDATE messages on every
                // exit path.
                task.cancel();
                timer.cancel();
            } catch (IOException e) {
                LogUtil.w(TAG, e);
            }
            if (conn != null) {
                conn.disconnect();
            }
            // Reset on every exit so the next downLoad call starts with the flag cleared.
            isStart = false;
        }
    }

}

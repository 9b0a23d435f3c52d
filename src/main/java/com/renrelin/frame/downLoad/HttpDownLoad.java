/*
 * Downloads one URL on a background thread into a temporary file and reports progress to a
 * listener on the thread that built the object. start() sets the running flag and runs run() on a
 * new thread. run() works out the resume point from files on disk, then calls downLoad().
 * downLoad() streams the response into the temp file, renames it when done, and posts BEGIN,
 * UPDATE, PAUSE, END or ERR messages to the handler. stop() clears a volatile flag that the read
 * loop checks, so a stopped download ends as PAUSE and keeps its temp file for a later resume.
 */
package com.renrelin.frame.downLoad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renrelin.frame.httpUtils.HttpUtil;
import com.renrelin.frame.models.DownLoadModel;
import com.renrelin.frame.utils.FileUtils;
import com.renrelin.frame.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class HttpDownLoad implements Runnable{
	private final String TAG = "HttpDownLoad";
	private final int CONNECT_TIME_OUT = 25000;
	private final String TMP_SUFFIX = ".tmp";// 临时文件扩展名
	//下载状态
	private static final int BEGIN = 1;
	private static final int UPDATE = 2;
	private static final int PAUSE = 3;
	private static final int END = 4;
	private static final int ERR = 5;
	
	private Context context = null;
	/**
	 * Written by start() and stop() on the caller's thread and read by the download loop; volatile
	 * so the loop sees a stop() call.
	 */
	private volatile boolean isStart; // 是否开始下载 true:开始下载 false:停止下载
	private DownLoadModel downLoadModel = null;
	private DownLoadListenser listenser = null;
	/**
	 * Bytes read since the last timer tick, shared by the read loop and the timer thread under
	 * this object's monitor.
	 */
	private long velocity = 0;
	
	public HttpDownLoad(Context context, DownLoadModel downLoadModel) {
		super();
		this.context = context;
		this.downLoadModel = downLoadModel;
	}

	public void start(){
		// Set before the thread starts so the read loop does not exit at once.
		this.isStart = true;
		new Thread(this).start();
	}
	
	public void stop(){
		this.isStart = false;
	}
	
	public boolean isStart(){
		return this.isStart;
	}
	
	public void setOnDownLoadListenser(DownLoadListenser listenser){
		this.listenser = listenser;
	}
	
	/**
	 * 开始下载
	 * @param url 下载地址
	 * @param currSize 已下载的字节数,作为续传的起始位置
	 */
	public void downLoad(String url,long currSize){
		
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		LogUtil.i(TAG, url);
		
		Timer timer = new Timer();
		// Each tick publishes the bytes read in the last second as the speed and resets the
		// counter; e.g. three 10 KB reads within one tick give 30720.
		TimerTask task = new TimerTask(){
			@Override
			public void run() {
				synchronized (HttpDownLoad.this) {
					downLoadModel.setVelocity(velocity);
					hanlder.sendEmptyMessage(UPDATE);
					velocity = 0;
				}
			}
		};
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIME_OUT);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			conn.setRequestProperty("User-Agent", "NetFox");
			//传入httpSessionId
			conn.setRequestProperty("Cookie", HttpUtil.getSessionId());
			// A total size of 0 means the size is not yet known, so no range is requested and the
			// whole file is fetched.
			if(downLoadModel.getTotalSize() > 0){
				//如果文件大小有,设置开始  结束范围
				conn.setRequestProperty("Range", "bytes=" + currSize + "-" + downLoadModel.getTotalSize());
			}
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.connect();
			int stateCode = conn.getResponseCode();      
			LogUtil.d(TAG, "stateCode:" + stateCode + " | " + currSize + " -| " + conn.getHeaderField("Content-Range"));
			// A 200 reply carries the whole body, and a 206 reply carries only the requested
			// range.
			if (stateCode == 200 || stateCode == 206) {// 该回文表示数据正确返回  
				long fileSize = conn.getContentLength();
				if(downLoadModel.getTotalSize() == 0L){
					//如果文件大小没有 说明是第一次下载,需要设置文件大小
					LogUtil.d(TAG,"fileSize:" + fileSize);
					downLoadModel.setTotalSize(fileSize);
				}
				
				String downLoadPath = DownLoadManage.downLoadPath;
				if(downLoadPath == null || FileUtils.getSDCardFree() < (stateCode == 206 ? fileSize : fileSize - currSize)){
					//请求数据失败:sdcard剩余空间不足或没找到下载目录
					LogUtil.w(TAG, "请求数据失败:sdcard剩余空间不足或没找到下载目录-" + url);
					hanlder.sendEmptyMessage(ERR);
					return;
				}
				
				File tempFile = new File(downLoadPath + downLoadModel.getKey() + TMP_SUFFIX);
				// Progress restarts from the bytes already on disk on a 206 reply, else from 0, not from the passed currSize.
				downLoadModel.setCurrSize(stateCode == 206 && tempFile.exists() ? tempFile.length() : 0L);
				// Nothing is left to fetch because the temp file already holds every byte.
				if(downLoadModel.getCurrSize() == downLoadModel.getTotalSize()){
					hanlder.sendEmptyMessage(END);
					return;
				}
				//开始下载
				hanlder.sendEmptyMessage(BEGIN);
				is  = conn.getInputStream();
				// Append mode on a 206 reply so a resumed download continues the existing temp file; a 200 reply rewrites it.
				fos = new FileOutputStream(tempFile, stateCode == 206);
				byte[] buffer = new byte[10 * 1024];
				int len = 0;
				
				// Starts at once and then fires every second until the finally block cancels it.
				timer.schedule(task, 0, 1000);
				// The flag is checked after each read, so a chunk read after stop() is dropped and
				// the loop ends.
				while ((len = is.read(buffer)) != -1 && isStart) {
					fos.write(buffer,0, len);
					downLoadModel.setCurrSize(downLoadModel.getCurrSize() + len);
					synchronized (this) {
						velocity += len;
					}
				}
				fos.flush();
				
				// The flag is still set only when the stream reached its end. The temp file is
				// then renamed to key plus suffix, which is the name run() checks second.
				if(isStart){
					tempFile.renameTo(new File(downLoadPath 
							+ downLoadModel.getKey() + "." + downLoadModel.getSuffix()));
					hanlder.sendEmptyMessage(END);
				}else{
					hanlder.sendEmptyMessage(PAUSE);
				}
				
			} else {
				//请求数据失败
				LogUtil.w(TAG, "请求数据失败:" + url + ",stateCode:" + stateCode);
				hanlder.sendEmptyMessage(ERR);
			}
			
		} catch (Exception e) {
			LogUtil.w(TAG, "请求数据失败:" + url);
			LogUtil.w(TAG, e);
			hanlder.sendEmptyMessage(ERR);
		} finally {
			try {
				if(fos != null){
					fos.close();
				}
				if(is != null){
					is.close();
				}
				//停止状态发送
				task.cancel();
				timer.cancel();
			} catch (IOException e) {
				LogUtil.w(TAG, e);
			}
			if (conn != null){
				conn.disconnect();
			}
			// Cleared on every exit path, so isStart() reports false once this call returns.
			isStart = false;
		}
	}
	
	@Override
	public void run() {
		
		// The resume point is the temp file's length if it exists, else the finished file's
		// length, else 0.
		File file = new File(DownLoadManage.downLoadPath + downLoadModel.getKey() + TMP_SUFFIX);
		if(file.exists()){
			downLoadModel.setCurrSize(file.length());
		}else{
			file = new File(DownLoadManage.downLoadPath + downLoadModel.getKey() 
					+ "." + downLoadModel.getSuffix());
			if(file.exists()){
				downLoadModel.setCurrSize(file.length());
			}else{
				downLoadModel.setCurrSize(0);
			}
		}
		
		downLoad(downLoadModel.getUrl(), downLoadModel.getCurrSize());
	}
	
	/**
	 * Handler(Callback) binds to the Looper of the thread that constructs this object, so listener
	 * callbacks run on that thread and not on the download thread.
	 */
	private Handler hanlder = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			
			if(listenser != null){
				switch (msg.what) {
				case BEGIN:
					//下载开始
					listenser.beginDownLoad(downLoadModel);
					break;
				case UPDATE:
					//下载中
					listenser.upDateDownLoad(downLoadModel);
					break;
				case END:
					//下载完成
					listenser.endDownLoad(downLoadModel);
					break;
				case PAUSE:
					//下载暂停
					listenser.pauseDownLoad(downLoadModel);
					break;
				case ERR:
					//下载出错
					listenser.errDownLoad(downLoadModel);
					break;
				default:
					break;
				}
			}
			return false;
		}
	});
}

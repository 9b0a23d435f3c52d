/*
 * Checks a server for a newer app release and, if the user agrees, downloads and installs the
 * package. checkVersion sends an asynchronous GET, compares the server's version string with the
 * installed version name, and shows a prompt that cannot be cancelled. Confirming the prompt
 * starts startDownload on a worker thread. The worker reports to the UI only through handler
 * messages (show dialog, set maximum, progress, end, error), and the handler owns the progress
 * dialog. The fields path and len are shared between the worker and the handler, and mContext must
 * be an Activity because several paths cast it.
 */
package com.torriNo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.Toast;

import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.components.DialogUtil;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.FileUtils;
import com.renrelin.frame.utils.IntentUtil;
import com.renrelin.frame.utils.LogUtil;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.CustomApplication;

import io.vov.vitamio.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class CheckVersion {
	private final String TAG="CheckVersion";
	/**
	 * Message codes the worker thread posts to handler. The callback switches on them, and any
	 * code it does not match falls to the error branch.
	 */
	private final int DOWN_SHOWDIALOG=1;
	private final int DOWN_BEGIN=2;
	private final int DOWN_PROGRESS = 3;
	private final int DOWN_END = 4;
	private final int DOWN_ERROR = 5;
	private Context mContext = null;
	private ProgressDialog pd = null;
	/**
	 * Total download size in bytes, shared by the worker and the handler. startDownload only fills
	 * it from the response while it is still zero or negative, and the handler raises it to at
	 * least 1.
	 */
	private int len = 0;
	/**
	 * Destination of the downloaded package. VersionUpdateListener sets it before startDownload,
	 * and the handler reads it to install the file.
	 */
	private String path = null;
	private String fileName = "TorriNo.apk";
	private int BUFFER_SIZE = 1024; 
	private float versionCode;
	private String versionName;
	private boolean isAlertNewest = false;
	private OnCheckListener onCheckListener;
	
	public CheckVersion(Context cx){
		this.mContext = cx;
	}
	
	public CheckVersion(Context cx, OnCheckListener onCheckListener){
		this.mContext = cx;
		this.onCheckListener = onCheckListener;
	}

	/**
	 * Always returns true, even when the version lookup fails, because the outcome arrives later
	 * through the listener. The argument makes an up-to-date result show a toast.
	 */
	public boolean checkVersion(boolean isAlertNewest){
		this.isAlertNewest = isAlertNewest;
		try {
			versionCode = DeviceUtil.getAppVesionCode(mContext);
			versionName = DeviceUtil.getAppVesionName(mContext);
			HttpParam httpParam = new HttpParam("GET");
			httpParam.setUrl(AppConfig.baseURL + "api/download/version?platform=Android&companyName=ExampleCompany");
			ModelTask downLoadTask = new ModelTask(httpParam, mContext, null, 3);
			downLoadTask.setNeedShowDialog(false);
			downLoadTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
				@Override
				public void update(int progress) {

				}
				@Override
				public void success(Object result) {
					try {
						JSONObject json = new JSONObject(String.valueOf(result));
						JSONObject error = json.getJSONObject("error");
						int err_code = error.getInt("err_code");
						// Codes 0 and 1 both count as a usable answer carrying an obj payload; any
						// other code shows the server's err_msg.
						if (err_code == 0 || err_code == 1) {
							JSONObject objJson = json.getJSONObject("obj");
							final String appVersion = objJson.getString("appVersion");

							System.out.println("serverVersion = ["+appVersion+"]");
							final String size = objJson.getString("size");
							String update_date = objJson.getString("update_date");

							// Only a strictly newer server version prompts. Equal versions such as
							// 1.2 and 1.2.0 take the up-to-date branch.
							if (compareVersion(appVersion, versionName) > 0) {
								String appPath = objJson.getString("appPath");
								VersionUpdateListener versionUpdateListener = new VersionUpdateListener(appPath);
								new AlertDialog.Builder(mContext).setTitle("发现新版本").
										setMessage("是否更新版本:" + appVersion + "\n此版本发布日期:" + update_date + "\n安装包大小:" + size).
										setPositiveButton("确定", versionUpdateListener).
										setNegativeButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												try {
													String forcedUpdate = objJson.getString("forcedUpdate");
													// Declining a forced update (forcedUpdate 1 or 2)
													// closes the main screen and finishes this Activity
													// instead of just closing the prompt.
													if ("1".equals(forcedUpdate) || "2".equals(forcedUpdate)) {
														((CustomApplication) ((Activity) mContext).getApplication()).closeMain();
														((Activity) mContext).finish();
													} else {
														dialog.dismiss();
													}
												} catch (Exception e) {
												}
											}
										}).setCancelable(false).show();
								// onUpdate fires as soon as the prompt is shown, before the user
								// chooses.
								if (onCheckListener != null) {
									onCheckListener.onUpdate();
								}
							} else {
								if (isAlertNewest) {
									Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_LONG).show();
								}
								if (onCheckListener != null) {
									onCheckListener.onCancel();
								}
							}
						} else {
							String err_msg = error.getString("err_msg");
							Toast.makeText(mContext, err_msg, Toast.LENGTH_LONG).show();
							// Code -1 also closes the app after showing the message.
							if (err_code == -1) {
								((CustomApplication) ((Activity) mContext).getApplication()).closeMain();
								((Activity) mContext).finish();
							}
							if (onCheckListener != null) {
								onCheckListener.onCancel();
							}
						}
					}
					catch (Exception ex){
						// A malformed response or a missing field ends the same way as a declined
						// check.
						if (onCheckListener != null) {
							onCheckListener.onCancel();
						}
					}
				}

				@Override
				public void fail(BaseTask.RemoteTaskException exception) {
					Log.e("CCCCCCCC", exception.getErrorMessage());
					if (onCheckListener != null) {
						onCheckListener.onCancel();
					}
				}
			});
			downLoadTask.execute();
		} catch (PackageManager.NameNotFoundException e) {
			// If the installed package info cannot be read, no request is made and no listener
			// method is called.
			LogUtil.e(TAG, e.getMessage());
		}
		return true;
	}

	/**
	 * Confirm handler of the update prompt; it chooses where to save the package and starts the
	 * download.
	 */
	private class VersionUpdateListener implements DialogInterface.OnClickListener {
		String url = null;

		public VersionUpdateListener(String url) {
			this.url = url;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if(DeviceUtil.isSdcardEnable()) {
				SharedPreferences sp = mContext.getSharedPreferences("TorriNo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editorTokenChanged = sp.edit();
				// Clears the stored login time in the same preference file CommonActivity uses,
				// before the download starts.
				editorTokenChanged.putString("login_time", "");
				editorTokenChanged.commit();
				path = FileUtils.getAppDownLoadFilePath(mContext) + "/" + fileName;
				startDownload(url, 1);
			}else{
				// Without external storage the package goes to internal storage, which needs more
				// than 20 * 1024 * 1024 = 20,971,520 free bytes. The long cast makes blocks times
				// block size multiply in long arithmetic.
				StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
				long surplusSize = (long) stat.getAvailableBlocks() * stat.getBlockSize();
				path = mContext.getFilesDir().getPath() + "/" + fileName;
				if(surplusSize > 20 * 1024 * 1024){
					startDownload(url, 2);
				}else{
					Toast.makeText(mContext, "请检查ＳＤ卡是否存在，或内存大小不足，或者是否被连上电脑被占用！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Runs on a new thread and reaches the UI only through handler. path_flag 1 writes to path
	 * with a FileOutputStream. path_flag 2 uses openFileOutput, which places fileName in the files
	 * directory that path already points to, so the install step finds it.
	 */
	private void startDownload(final String downUrl, final int path_flag){		
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream is = null;
				FileOutputStream fos = null;
				BufferedOutputStream bos = null;
				HttpURLConnection connection = null;
				BufferedInputStream bis = null;
				try {
					LogUtil.i(TAG, "version update url = " + downUrl);
					FileUtils.createAppDownLoadFile(mContext);
					// Only queues the message; the dialog itself is built on the handler's thread.
					showProgressDialog();
					URL url = new URL(downUrl);
					connection = (HttpURLConnection)url.openConnection();
					connection.setConnectTimeout(100000);
					connection.setRequestProperty("Connection", "close");
					connection.connect();
					is = connection.getInputStream();
					int resCode = connection.getResponseCode();
					// A length kept from an earlier run is reused. getContentLength returns -1
					// when the server sends no length.
					if(len <= 0){
						len = connection.getContentLength();
					}
					updateMax(len);
					LogUtil.i(TAG, "contentLength: " + len);
					// A non-200 status posts the error message and skips the copy.
					if (resCode != 200) handler.sendEmptyMessage(DOWN_ERROR);
					if (resCode == 200) {
						bis = new BufferedInputStream(is, BUFFER_SIZE);
						if(path_flag == 1){
							fos = new FileOutputStream(path);
						}else if(path_flag == 2){
							fos = mContext.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
						}
						bos = new BufferedOutputStream(fos, BUFFER_SIZE);
						byte buf[] = new byte[1024];
						int totalByte = 0, numread = 0, count = 0;
						while ((numread = bis.read(buf)) != -1) {
							count++;
							bos.write(buf, 0, numread);
							totalByte += numread;
							// Progress is posted every fifth 1024-byte read, which keeps the
							// message queue short; for example, after five full reads totalByte is
							// 5120. The short sleep yields to other threads.
							if(count % 5 == 0){
								updateProgress(totalByte);
								Thread.sleep(5);
							}
						}
						bos.flush();
						fos.flush();
						if(is != null) is.close();
						bis.close();
						if(fos != null) fos.close();
						bos.close();
						if(connection != null) connection.disconnect();
						// Sent only after the streams are flushed and closed, so the installer
						// sees the complete file.
						handler.sendEmptyMessage(DOWN_END);
					}	
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.i(TAG, e.getMessage());
					handler.sendEmptyMessage(DOWN_ERROR);
				}finally{
					// Also releases the streams and connection on the error path. Failures while
					// closing are only logged.
					try {
						if(is != null) is.close();
						if(bis != null) bis.close();
						if(fos != null) fos.close();
						if(bos != null) bos.close();
						if(connection != null) connection.disconnect();;
					} catch (Exception e) {
						LogUtil.w(TAG, "close catch Exception", e);
					}
				}			
			}
		}).start();	
	}
	
	private void showProgressDialog(){
		handler.sendEmptyMessage(DOWN_SHOWDIALOG);		
	}	
	
	private void initProgress(){
		pd = DialogUtil.showDialog(mContext, "版本下载", "正在连接...");
		pd.setCancelable(false);
	}		
	
	private void updateMax(int max){
		Message message = new Message();
		message.what = DOWN_BEGIN;
		message.obj = max;
		handler.sendMessage(message);
	}
	
	private void updateProgress(int value_size){
		Message message = new Message();
		message.what = DOWN_PROGRESS;
		message.obj = value_size;
		handler.sendMessage(message);		
	}
	
	/**
	 * Built when CheckVersion is constructed, so it binds to that thread's looper. That thread
	 * must be the UI thread for the dialogs and toasts to work.
	 */
	private Handler handler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			try {
				if(msg.what == DOWN_SHOWDIALOG){
					initProgress();
				}else if(msg.what == DOWN_BEGIN){
					// The clamp to 1 keeps the percentage below from dividing by zero when the
					// length is unknown (-1).
					len = (Integer)msg.obj;
					if(len < 1) len = 1;
					if(pd != null && pd.isShowing()) DialogUtil.dismiss(pd);
					// Replaces the connecting spinner with a horizontal bar whose maximum is the
					// byte count.
					pd = DialogUtil.showHoriDialog(mContext, "版本下载", "");
					pd.setCancelable(false);
					pd.setMax(len);
				}else if(msg.what == DOWN_PROGRESS){
					int value_size = (Integer)msg.obj;
					// The percentage is only logged; for example, 51200 of 204800 bytes gives 25.
					// The bar itself is set in bytes.
					int value = value_size * 100 / len;
					LogUtil.i(TAG, value_size + ";" + len + "; " + value + "%");
					pd.setProgress(value_size);				
				}else if(msg.what == DOWN_END){
					if(pd != null && pd.isShowing()) DialogUtil.dismiss(pd);
					((Activity)mContext).finish();
					IntentUtil.installApk(mContext, new File(path));
				}else{
					if(pd != null && pd.isShowing()) DialogUtil.dismiss(pd);
					Toast.makeText(mContext, "版本更新异常，请检测网络后重试！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "" + e.getMessage());
			}			
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}				
	});

	/**
	 * Compares dotted numeric versions part by part and treats missing parts as 0: "1.10" vs "1.9"
	 * gives 1, and "1.2" vs "1.2.0" gives 0. If a part reached is not an integer, it falls back to
	 * plain string order.
	 */
	private int compareVersion(String a, String b) {
		try {
			String[] x = a.split("\\."), y = b.split("\\.");
			for (int i = 0; i < Math.max(x.length, y.length); i++) {
				int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
				int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
				if (p != q) return p < q ? -1 : 1;
			}
			return 0;
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	/**
	 * onUpdate means the update prompt was shown. onCancel covers no update, a server error code,
	 * a bad response and a request failure.
	 */
	public interface OnCheckListener{
		void onUpdate();
		void onCancel();
	}
}

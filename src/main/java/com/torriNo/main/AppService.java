/*
 * Background service that polls the server for reminder counts, updates the launcher badge and
 * posts notifications. The first onStartCommand sets a static flag, obtains the notification
 * manager and preferences, and schedules a Timer task; later starts return early while the flag is
 * set. Each tick resets the shared counters and calls notification(). That method fetches three
 * counts, posts one notification per nonzero count, then chains getIcoNum(), which adds one more
 * count to totalCount before setting the badge. If the first fetch fails, login() posts stored
 * credentials once per tick and reruns notification() on success.
 */
package com.torriNo.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.LogUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.components.BadgeUtil;
import com.torriNo.utils.Properties;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AppService extends Service {
	/**
	 * Static, so it guards setup across every start command until onDestroy clears it.
	 */
	private static boolean isRun=false;

	private final String TAG = "AppService";

	private Timer timer = null;
	private TimerTask timeTask = null;
	private NotificationManager mNotificationManager = null;
	private NotificationCompat.Builder mBuilder = null;
	/**
	 * Source of the stored login name and password that login() sends.
	 */
	private SharedPreferences sharedPreferences = null;
	/**
	 * Running badge total shared by the two chained requests. For example, counts of 2, 1 and 0
	 * give 3, and an icon count of 4 then makes it 7.
	 */
	private int totalCount = 0;
	/**
	 * Limits re-login to one attempt per tick. It is volatile so the Timer thread's reset is seen
	 * wherever the task callbacks run.
	 */
	private volatile boolean reLogin = false;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service is only started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated starts skip setup, so only one timer is ever scheduled per running service.
		if (isRun) {
			return super.onStartCommand(intent, flags, startId);
		}
		AppService.isRun = true;
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);
		// Same preferences file that login() reads credentials from.
		sharedPreferences = getSharedPreferences("TorriNo", Context.MODE_PRIVATE);
		if (timer == null) {
			timer = new Timer("time");
			timeTask = new TimerTask() {
				@Override
				public void run() {
					// Both values are reset before each poll so getIcoNum adds to a fresh total
					// and a new login attempt is allowed.
					totalCount = 0;
					reLogin = false;
					notification();

				}
			};
			// First poll at once, then every 5 minutes, as the old home screen refreshed its
			// reminder count.
			timer.schedule(timeTask, 0, 300000);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Each of the three show methods posts under its own id (10, 9 or 8). A new reminder of one
	 * kind replaces only that kind's earlier notification, while the shared builder is
	 * reconfigured on each call.
	 */
	private void showLowerNotifiction(String message) {

		mBuilder.setContentTitle("培训助手").setContentText(message)
				.setWhen(System.currentTimeMillis())// 通知产生的时间
				.setOngoing(false).setDefaults(9)
				.setSmallIcon(R.drawable.icon);
		Notification notification = mBuilder.build();
		// Assigning rather than OR-ing leaves FLAG_AUTO_CANCEL as the only flag, so the
		// notification is cleared when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(10, notification);
	}

	private void showUpperNotifiction(String message) {

		mBuilder.setContentTitle("培训助手").setContentText(message)
				.setWhen(System.currentTimeMillis())// 通知产生的时间
				.setOngoing(false).setDefaults(9)
				.setSmallIcon(R.drawable.icon);
		Notification notification = mBuilder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(9, notification);
	}

	private void showMasterPlanNotifiction(String message) {

		mBuilder.setContentTitle("培训助手").setContentText(message)
				.setWhen(System.currentTimeMillis())// 通知产生的时间
				.setOngoing(false).setDefaults(9)
				.setSmallIcon(R.drawable.icon);
		Notification notification = mBuilder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(8, notification);
	}

	public AppService() {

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
		AppService.isRun = false;
		// Cancelling both stops the pending task and ends the timer thread.
		if (timeTask != null && timer != null) {
			timeTask.cancel();
			timer.cancel();
		}
	}

	/**
	 * Fetches the three reminder counts with a GET request, then always chains to getIcoNum.
	 */
	private void notification() {
		HttpParam httpParams = new HttpParam("GET");
		httpParams.setUrl(AppConfig.baseURL + "/app/query!getPushNum.action?");
		ModelTask task = new ModelTask(httpParams, this, null, 3);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

			@Override
			public void update(int process) {

			}

			@Override
			public void success(Object Params) {
				try {

					String result = (String) Params;

					JSONObject jsonObject = new JSONObject(result);

					// A response without "obj" throws here. The error is logged, no badge or
					// notification is shown, and getIcoNum still runs.
					jsonObject = jsonObject.getJSONObject("obj");
					// 下属计划提醒个数
					int lowerCount = jsonObject.optInt("lowerCount");
					// 领导计划提醒数
					int masterPlanCount = jsonObject.optInt("masterPlanCount");
					// 通知提醒数
					int uperCount = jsonObject.optInt("uperCount");

					String messageOfLowerCount = jsonObject
							.optString("_messageOfLowerCount");
					String messageOfUperCount = jsonObject
							.optString("_messageOfUperCount");
					String messageOfMasterPlanCount = jsonObject
							.optString("_messageOfMasterPlanCount");

					totalCount = lowerCount + masterPlanCount + uperCount;
					// The badge set here is provisional; getIcoNum overwrites it with the larger
					// total.
					if (totalCount > 0) {
						 BadgeUtil.setBadgeCount(AppService.this, totalCount);
					}else {
						// 无未读消息则重置未读数
						BadgeUtil.resetBadgeCount(AppService.this);
					}
					if (lowerCount > 0) {
						showLowerNotifiction(messageOfLowerCount);
					}
					if (masterPlanCount > 0) {

						showMasterPlanNotifiction(messageOfMasterPlanCount);
					}
					if (uperCount > 0) {
						showUpperNotifiction(messageOfUperCount);
					}

				} catch (JSONException err) {
					LogUtil.e(TAG, err.getMessage());
				}
				// Called after the try, so it runs whether or not the counts parsed.
				getIcoNum();
			}

			@Override
			public void fail(BaseTask.RemoteTaskException err) {
				LogUtil.e(TAG, err.getErrorMessage());
				// 失败时重新登录
				if (!reLogin) {
					reLogin = true;
					login();
				}
			}

		});

		task.execute();
	}

	/**
	 * 查询代办件个数
	 */
	private void getIcoNum() {

		HttpParam httpParams = new HttpParam("GET");
		httpParams.setUrl(AppConfig.baseURL + "/app/query!getIcoNumForAdroid.action");

		ModelTask task = new ModelTask(httpParams, this, null, 3);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			@Override
			public void update(int process) {
			}

			@Override
			public void success(Object Params) {

				try {

					// toString() is used here, whereas notification() casts the result to String.
					JSONObject object = new JSONObject(Params.toString());
					object = object.getJSONObject("obj");

					// 计算角标
					totalCount = totalCount + object.getInt("count");
					if (totalCount > 0) {
						BadgeUtil.setBadgeCount(AppService.this, totalCount);
					} else {
						// 无未读消息则重置未读数
						BadgeUtil.resetBadgeCount(AppService.this);
					}
				} catch (JSONException err) {
					LogUtil.e(TAG, err.getMessage());
				}

			}

			@Override
			public void fail(BaseTask.RemoteTaskException err) {
				LogUtil.e(TAG, err.getErrorMessage());
			}
		});

		task.execute();
	}

	/**
	 * Missing preferences send empty strings for login_id and login_pass.
	 */
	private void login() {
		HttpParam httpParams = new HttpParam("POST");
		httpParams.setUrl(AppConfig.baseURL + "/app/login.action");
		// 设置登录参数
		httpParams.setParam("login_id", sharedPreferences.getString(
				"loginName", ""));
		httpParams.setParam("login_pass",
				sharedPreferences.getString("userPwd", ""));
		// 设置厂商标识
		httpParams.setParam("companyId", Properties.COMPANY_ID[0]);
		// The response is mapped to UserModel, but success ignores it and only restarts the count
		// request.
		ModelTask task = new ModelTask(httpParams, this, UserModel.class, 2);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

			@Override
			public void update(int process) {

			}

			@Override
			public void success(Object Params) {
				notification();
			}

			@Override
			public void fail(BaseTask.RemoteTaskException err) {
				LogUtil.e(TAG, err.getErrorMessage());
			}

		});

		task.execute();
	}

}

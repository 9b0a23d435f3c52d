/*
 * Receives push broadcasts and branches on the intent action. Registration ids, custom messages,
 * rich-push callbacks and connection changes are only logged, while received and opened
 * notifications pass their JSON extra to handleMsgOnClikc. An opened notification always navigates
 * through handleJumpActivity. A received one navigates only for msgType "3", and only while the
 * app is running in the foreground. handleJumpActivity reads msgType and msgId from that JSON and
 * starts the matching screen from the receiver's context.
 */
package com.torriNo.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.renrelin.frame.activity.ActivityHistory;
import com.renrelin.frame.activity.AppManager;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.LoginActivity;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.tutoring.TutoringDetailActivity;
import com.torriNo.utils.SharedPreferUtil;
import com.torriNo.utils.ToastUtils;

import java.util.List;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	
	/**
	 * Reassigned at the start of every onReceive, and handleTutoringTips sends through it, so it
	 * is only set after a broadcast has arrived.
	 */
	private Context mContext;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		mContext = context;
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			// The id is only logged; routing uses the JSON extra alone.
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			String data = bundle.getString("cn.jpush.android.EXTRA");
			handleMsgOnClikc(data,mContext,false);
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			String data = bundle.getString("cn.jpush.android.EXTRA");
			handleMsgOnClikc(data,mContext,true);
	} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
	} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}


	/**
	 *  消息点击处理
	 * @param data
	 * @param context
	 * @param isClickOrToast true : 表示来自用户点消息   false：表示来至 toast的数据显示
     */
	private void handleMsgOnClikc(String data,Context context,boolean isClickOrToast){
		if (isClickOrToast){
			//从上方消息点点击进入 （在这里处理）
			handleJumpActivity(data,context);
		}else {
			// Both checks must pass: some process must carry the package name, and the package
			// must be in the foreground. Otherwise a delivered notification causes no navigation.
			if (isAppAlive(context)&&!isAppIsInBackground(context)){
				//app在前台，只处理登录冲突
				try {
					// Malformed JSON is caught and only printed, so nothing is launched.
					JSONObject object = new JSONObject(data);
					String msgType = object.optString("msgType");
					if ("3".equals(msgType)){
						handleJumpActivity(data,context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//app被杀或者处于后台，保持原状即可
		}

	}

	/**
	 * Returns true at the first running process whose name equals the package name. An empty
	 * process list gives false.
	 */
	public boolean isAppAlive(Context context) {
		String packageName = context.getPackageName();
		boolean isAppRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
		for (int i = 0; i < runningAppProcessInfoList.size(); i++) {
			if (runningAppProcessInfoList.get(i).processName.equals(packageName)) {
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}

	private boolean isAppIsInBackground(Context context) {
		// Starts as background and becomes false only on a positive match.
		boolean isInBackground=true;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// KITKAT_WATCH is API 20, so API 21 and later take this branch. Any process of foreground
		// importance whose package list contains this package makes the result false.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {//android5.0以上 采用这种方法
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
				if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for (String activeProcess : processInfo.pkgList) {
						if (activeProcess.equals(context.getPackageName())) {
							isInBackground=false;
						}
					}
				}
			}
		} else {//android5.0以下 采用这种方法
			// Earlier APIs look only at the top activity of the most recent task. The app counts
			// as foreground when that activity belongs to this package.
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			ComponentName componentName = taskInfo.get(0).topActivity;
			if (componentName.getPackageName().equals(context.getPackageName())) {
				isInBackground=false;
			}else{
				isInBackground=true;
			}
		}
		return isInBackground;
	}


	/**
	 *  点击跳转
	 * @param s json数据
	 */
	private void handleJumpActivity(String s,Context cx){
		// Any exception, such as malformed JSON, is swallowed, so the notification opens nothing.
		// An unrecognised msgType also falls through without action.
		try {
			//用户点击消息进入
			String token = SharedPreferUtil.getString("TorriNo", "access_token");
			JSONObject object= new JSONObject(s);
			String msgType = object.optString("msgType");
			// optString returns an empty string for an absent msgType, which stops here without
			// navigation.
			if (StringUtil.isEmpty(msgType)){
				return;
			}
			if ("1".equals(msgType) || "2".equals(msgType)){
				String tid = object.optString("msgId");
				Intent intent = new Intent(cx, TutoringDetailActivity.class);
				// The detail screen receives msgType as the integer 1 or 2.
				intent.putExtra("type",Integer.parseInt(msgType));
				intent.putExtra("tutoringId",tid);
				intent.putExtra("write", 1);
				// The context belongs to a receiver, not an activity, so FLAG_ACTIVITY_NEW_TASK is
				// needed to start the screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				cx.startActivity(intent);

			}else if ("3".equals(msgType)){
				//登陆冲突
				ToastUtils.showShort("您已在另一终端登录，请重新登录");
				// Clears the saved login time, token and alias to empty strings. It then opens
				// LoginActivity and finishes every tracked activity.
				SharedPreferUtil.setString("TorriNo","login_time","");
				SharedPreferUtil.setString("TorriNo","access_token","");
				SharedPreferUtil.setString("TorriNo","alias","");
				Intent intent = new Intent(cx, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				cx.startActivity(intent);
				ActivityHistory.removeAll();
				AppManager.getAppManager().finishAllActivity();

			}else if("4".equals(msgType)){
				//任务推送
				String mid = object.optString("msgId");
				Bundle bundle = new Bundle();
				// For msgId 42 this gives baseURL + "/h5/myTask.html?id=42&token=" followed by the
				// stored access token.
				bundle.putString("url",AppConfig.baseURL + "/h5/myTask.html?id="+mid+"&token="+token);
				Intent intent=new Intent(cx,WebViewActivity.class);
				intent.putExtras(bundle);
				// With SINGLE_TOP, a WebViewActivity already on top of its task is reused instead
				// of stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				cx.startActivity(intent);

			}else if("5".equals(msgType)){
				//考试
				Bundle bundle = new Bundle();
				// msgId becomes examId, and examType is fixed to independent.
				bundle.putString("url",AppConfig.baseURL + "/h5/exam/independent_exam_edit.html?token="+token+"&examId="+object.optString("msgId") +"&examType=independent");
				Intent intent=new Intent(cx,WebViewActivity.class);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				cx.startActivity(intent);
			}else if ("6".equals(msgType)){
				//专题推送网页
				Bundle bundle = new Bundle();
				String mid = object.optString("msgId");
				bundle.putString("url",AppConfig.baseURL + "/h5/map/map-detail.html?mapid="+mid +"&token="+token);
				Log.e("urlurlurlurl",AppConfig.baseURL + "/h5/map/map-detail.html?mapid="+mid);
				Intent intent=new Intent(cx,WebViewActivity.class);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				cx.startActivity(intent);
			}

		} catch (Exception e){
		}

	}


	/**
	 * 点击消息预处理，发送对应广播
	 * @param s
     */
	private void handleTutoringTips(String s){
		// Maps msgType 1 or 2 to the broadcast "acton.show.tutoring.detail.tips" and 3 to
		// "acton.login.invalid", both sent through mContext. Other types and parse errors send
		// nothing.
		try {

			SharedPreferUtil.getString("TorriNo", "access_token");
			JSONObject object= new JSONObject(s);
			String msgType = object.optString("msgType");

			if (StringUtil.isEmpty(msgType)){
				return;
			}
			if ("1".equals(msgType) || "2".equals(msgType)){
				Intent intent=new Intent();
				intent.setAction("acton.show.tutoring.detail.tips");
				mContext.sendBroadcast(intent);

			}else if ("3".equals(msgType)){
				//登陆冲突
				Intent intent=new Intent();
				intent.setAction("acton.login.invalid");
				mContext.sendBroadcast(intent);

			}

		} catch (Exception e){

		}

	}
}

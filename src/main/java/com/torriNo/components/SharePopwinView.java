/*
 * Share sheet that sends one web page to QQ, to Qzone or to either of two WeChat targets.
 * Construction registers the WeChat API and creates the Tencent instance in static fields, so the
 * most recently built instance replaces them for every SharePopwinView. Callers set title, content
 * and url before a tap; the tap builds the SDK request from those fields and dismisses the sheet.
 * QQ results come back through the host activity, which must forward them to onActivityResult so
 * that the registered IUiListener is called.
 */
package com.torriNo.components;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrelin.frame.utils.FileUtils;
import com.torriNo.R;
import com.torriNo.utils.Properties;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class SharePopwinView extends PopupWindow {
	public static IWXAPI wx_api;
	public static Tencent mTencent;
	private static final String mAppid = "YOUR_QQ_APP_ID";
	private Context mContext;
	private LinearLayout llt_qq;
	private LinearLayout llt_qzone;

	// 微信、QQ自定义属性
	private String title;
	private String content;
	private String url;
	private String themeId;
	private String questionId;
	/**
	 * Passed as req_type in every QQ share; no setter changes it, so it stays 1.
	 */
	private int shareType = 1;
	private IUiListener qqShareListener;

	public SharePopwinView(Context context) {
		this.mContext = context;
		initData();
		initView();
	}

	private void initData() {
		// The app must be registered with its ID before wx_api.sendReq can reach WeChat.
		wx_api = WXAPIFactory.createWXAPI(mContext, Properties.APP_ID, true);
		wx_api.registerApp(Properties.APP_ID);

		mTencent = Tencent.createInstance(mAppid, mContext);
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.popwin_share_view, null);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// semi-transparent black backdrop
		this.setBackgroundDrawable(new ColorDrawable(0x80000000));
		this.setOutsideTouchable(false);
		this.setTouchable(true);
		initShowView(view);
		this.setContentView(view);
	}

	/**
	 * 初始化控件事件
	 * 
	 * @param view
	 */
	private void initShowView(View view) {
		TextView tvw_cancel = (TextView) view.findViewById(R.id.tvw_cancel);
		LinearLayout llt_all = (LinearLayout) view.findViewById(R.id.llt_all);
		llt_qq = (LinearLayout) view.findViewById(R.id.llt_qq);
		llt_qzone = (LinearLayout) view.findViewById(R.id.llt_qzone);
		LinearLayout llt_wxq = (LinearLayout) view.findViewById(R.id.llt_wxq);
		LinearLayout llt_wx = (LinearLayout) view.findViewById(R.id.llt_wx);
		// Both the backdrop container and the cancel text close the sheet. QQ and Qzone share one
		// handler, as do the two WeChat entries, and each handler tells its targets apart by view
		// ID.
		llt_all.setOnClickListener(cancel_onClick);
		tvw_cancel.setOnClickListener(cancel_onClick);
		llt_qq.setOnClickListener(llt_qq_onClick);
		llt_qzone.setOnClickListener(llt_qq_onClick);
		llt_wxq.setOnClickListener(llt_wx_onClick);
		llt_wx.setOnClickListener(llt_wx_onClick);
	}

	private View.OnClickListener cancel_onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SharePopwinView.this.dismiss();
		}
	};
	private View.OnClickListener llt_qq_onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without a listener set through setQQShareListener, QQ taps do nothing and the sheet
			// stays open.
			if (qqShareListener == null)
				return;
			// 1 opens the Qzone share directly
			int share_type = 0;
			if(v.getId()==R.id.llt_qzone){
				share_type = 1;
			}
			
			Bundle params = new Bundle();
			params.putString("title", title);// 标题
			params.putString("targetUrl", url);// 目标Url
			params.putString("summary", content);// 摘要
			// The launcher icon is written out on every QQ tap. If that fails, initIC returns null
			// and imageLocalUrl is left out, so the share goes without a local image.
			String localPicUrl=initIC();
			if(localPicUrl!=null&&!localPicUrl.equals("")){
				params.putString("imageLocalUrl", localPicUrl);
			}
			params.putString("appName", mContext
					.getResources().getString(R.string.app_name));
			params.putInt("req_type", shareType);
			params.putInt("cflag", share_type);
			// mContext must be an Activity here, because it is cast for shareToQQ.
			mTencent.shareToQQ((Activity) mContext, params, qqShareListener);
			SharePopwinView.this.dismiss();
		}
	};
	private View.OnClickListener llt_wx_onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Scene 0 sends to a WeChat chat and 1 (the llt_wxq entry) to the WeChat timeline,
			// following the SDK's scene constants.
			int wxShareType=0;
			if(v.getId()==R.id.llt_wxq){
				wxShareType=1;
			}
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = content;
			Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.ic_launcher);
			msg.thumbData = Util.bmpToByteArray(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = wxShareType;
			wx_api.sendReq(req);
			SharePopwinView.this.dismiss();
		}
	};

	/**
	 * Writes the launcher icon as PNG to the SD path. The path is joined directly, so getSDPath
	 * must end with a separator. Exceptions are caught, and null is returned if writing fails.
	 */
	private String initIC() {
		Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ic_launcher);
		OutputStream os;
		String destination;
		String path = FileUtils.getSDPath();
		destination = path + "ic_launcher.png";

		try {
			os = new FileOutputStream(destination);
			icon.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
		} catch (Exception e) {
			return null;
		}
		return destination;
	}

	/**
	 * Resolves a Uri to a file-system path. A null Uri gives null, and no scheme or a file scheme
	 * gives the Uri path. A content scheme queries the media DATA column and takes the first row,
	 * or gives null if there is no row or column. Any other scheme gives null.
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri) {
			return null;
		}
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null,
					null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				// The cursor is closed whenever the query returned one, whether or not a row was
				// found.
				cursor.close();
			}
		}
		return data;
	}

	// 微信分享使用
	private String buildTransaction(final String type) {
		// A null type yields just the milliseconds; otherwise the type is prefixed, e.g. "webpage"
		// followed by the current time in milliseconds, giving each request a distinct ID.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 显示
	 * 
	 * @param location
	 */
	public void showView(View location) {
		// Width and height are MATCH_PARENT, so bottom gravity only anchors the window, and the
		// sheet still covers the screen.
		this.showAtLocation(location, Gravity.BOTTOM, 0, 0);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request code of the QQ share activity
		if (requestCode == 10103) {
			// Other request codes are ignored, so the host activity can forward every result here
			// unfiltered.
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qqShareListener);
		}
	}

	public void setQQShareListener(IUiListener qqShareListener) {
		this.qqShareListener = qqShareListener;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setThemeId(String id) {
		this.themeId = id;
	}

	public String getThemeId() {
		return this.themeId;
	}

	public void setQuestionId(String id) {
		this.questionId = id;
	}

	public String getQuestionId() {
		return this.questionId;
	}

	/**
	 * Hides or shows the QQ and Qzone entries and leaves both WeChat entries visible. The fields
	 * are set in the constructor, so this works any time after construction.
	 */
	public void setIsRedShare(boolean isRedShare) {
		if (isRedShare) {
			llt_qq.setVisibility(View.GONE);
			llt_qzone.setVisibility(View.GONE);
		} else {
			llt_qq.setVisibility(View.VISIBLE);
			llt_qzone.setVisibility(View.VISIBLE);
		}
	}

}

/*
 * Shows the images passed in the launching intent as a swipeable full-screen pager and lets the
 * user save the page currently in view. onCreate reads the paths, the path type and the start
 * index, then hands them with a progress dialog to ViewPicAdapter. The selected page index is kept
 * in a field that the page listener writes and the save button reads. Saving runs SaveImage off
 * the main thread: it streams the image into the external Download folder, asks the media scanner
 * to index the new file and reports the outcome in a toast.
 */
package com.torriNo.view.viewPic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.renrelin.frame.utils.ProgressAlertUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.utils.CommonActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * 图片查看---大图
 * 
 */

public class ViewPicActivity extends CommonActivity {

	/**
	 * Shown before the adapter is built; the adapter dismisses it once a page has been
	 * instantiated.
	 */
	private ProgressAlertUtil mProgressAlertUtil;
	private ViewPager vpgr_img;
	private ViewPicAdapter adapter;
	Button btn_save;

	private String[] imgPath;
	private int showIndex;
	private String picPathType;

	/**
	 * Index into imgPath of the page in view, written at start-up and by onPageSelected, read by
	 * the save button.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_view_pic);
		mProgressAlertUtil = new ProgressAlertUtil(this, true);
		vpgr_img = (ViewPager) findViewById(R.id.vpgr_img);
		btn_save = findViewById(R.id.btn_save);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			imgPath = extras.getStringArray("imgPath");
			picPathType=extras.getString("picPathType");
			showIndex=extras.getInt("showIndex");
			// The adapter, page listener and save button are wired only with at least one path and
			// a non-empty type; otherwise the pager stays empty and the button has no listener.
			if (null!=imgPath&&imgPath.length>0&&!StringUtil.isEmpty(picPathType)){
				mProgressAlertUtil.showDialog();
				adapter = new ViewPicAdapter(ViewPicActivity.this, imgPath, picPathType,mProgressAlertUtil);

				vpgr_img.setAdapter(adapter);

				// ViewPager clamps an out-of-range index, so a showIndex of 5 with three paths
				// lands on item 2; reading getCurrentItem keeps page within imgPath.
				vpgr_img.setCurrentItem(showIndex);
				// 监听器尚未设置，初始页需手动同步
				page = vpgr_img.getCurrentItem();

				vpgr_img.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}
					@Override
					public void onPageSelected(int position) {
						page = position;
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

				btn_save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each click starts a new task, and each task names its file by the
						// current time, so repeated taps save separate copies.
						String url = imgPath[page];
						new SaveImage(ViewPicActivity.this, url).execute();
					}
				});
			}

		}
	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeat while the key is held, and returning true
		// consumes the event so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			PageJumpAnim.finishActivity_scale(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Copies one image (a URL, or a file path when picPathType is "location") into the Download
	 * folder and returns the text shown as a toast.
	 */
	private class SaveImage extends AsyncTask<String, Void, String> {
		private Context context;
		private String imgurl;

		public SaveImage(Context context, String imgurl) {
			this.context = context;
			this.imgurl = imgurl;
		}

		@Override
		protected String doInBackground(String... params) {
			String result ;
			try {
				String rootPath = Environment.getExternalStorageDirectory().toString();
				File pathdir = new File(rootPath + "/Download");

				if (!pathdir.exists()) {
					pathdir.mkdirs();
				}
				// The extension is taken from the last dot, so ".../b.jpg" gives ".jpg"; a URL
				// whose last part has no dot gets no extension.
				int lastFile = imgurl.lastIndexOf(".");
				String pic = imgurl.substring(lastFile > imgurl.lastIndexOf("/") ? lastFile : imgurl.length());
				// The name is the current time in milliseconds plus the extension, so saves made
				// at different moments do not overwrite each other.
				File path = new File(rootPath + "/Download/" + new Date().getTime() + pic);

				InputStream inputstream = null;

				// A local image ("location") is read from its file, with no connection.
				HttpURLConnection con = "location".equals(picPathType) ? null : (HttpURLConnection) new URL(imgurl).openConnection();
				FileOutputStream outStream = null;
				try {
					if (con == null) {
						inputstream = new FileInputStream(imgurl);
					} else {
						con.setRequestMethod("GET");
						// Only a 200 response has its body read.
						con.setConnectTimeout(20 * 1000);
						if (con.getResponseCode() == 200) {
							inputstream = con.getInputStream();
						}
					}
					byte[] buffer = new byte[4096];
					int len = 0;

					// Creates the target file, or truncates one already at that path.
					outStream = new FileOutputStream(path);

					while ((len = inputstream.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
					}
				} finally {
					// The nested finally blocks make each close run even when an earlier one
					// throws: output first, then input, then the connection.
					try {
						if (outStream != null) {
							outStream.close();
						}
					} finally {
						try {
							if (inputstream != null) {
								inputstream.close();
							}
						} finally {
							if (con != null) {
								con.disconnect();
							}
						}
					}
				}
				// Reached only when the copy loop finished without throwing.
				result="图片已保存至手机相册" ;

				//通知图库更新
				Intent scannerIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
				Uri uri = Uri.fromFile( path );
				scannerIntent.setData( uri );
				context.sendBroadcast( scannerIntent );

			} catch (Exception e) {
				// Any exception from directory creation, connection, reading or writing becomes
				// the failure text with its message appended.
				result = "保存失败！" + e.getLocalizedMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, where the toast can be shown.
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Shows one course's introduction page: it reads the course id from the launching intent, fetches
 * the course details with a GET request, and fills the text views and a list of comment rows from
 * the returned model. The label on the status button is the state that later clicks depend on. The
 * initial load and a successful enrolment request set it, and tapping it either opens the course
 * detail screen or sends the enrolment request. A share button opens a share popup built from the
 * loaded model, and activity results are forwarded to that popup.
 */
package com.torriNo.mclass;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.BitmapManage;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.components.CircularImage;
import com.torriNo.components.SharePopwinView;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.LoginActivity;
import com.torriNo.mclass.model.CommentModel;
import com.torriNo.mclass.model.MclassIntroModel;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.PicassoUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程简介
 */
public class MclassIntroActivity extends CommonActivity implements View.OnClickListener {

	private static final String TAG = "MclassIntroActivity";

	private BitmapManage bitmapManage;

	private LayoutInflater layoutInflater = null;

	// 顶部BAR
	private ImageButton ibtnLeft = null;
	private TextView tvTopTitle = null;
	private Button btn_right;

	private TextView tvCompulsory = null;

	private Button btnStatus = null;

	private TextView tv_currid;

	private TextView tv_cname;

	private TextView tv_companyName;

	private TextView tv_classify;

	private TextView tv_keyWord;

	private TextView tv_classHour;

	private TextView tv_grade;

	private TextView tv_isAudit;

	private TextView tv_createTime;

	private TextView tv_limit;

	private String id = "";

	private TextView tv_number;

	private LinearLayout mInfoLayout;

	/**
	 * Stays null until the detail request succeeds; showShare and the "进入" branch of onClick read
	 * it afterwards.
	 */
	private MclassIntroModel detailModel;

	/**
	 * Holds the current share popup so it can be dismissed before a new one is built and so
	 * onActivityResult can reach it.
	 */
	private SharePopwinView sharePopwin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mclass_intro);

		layoutInflater = LayoutInflater.from(this);
		bitmapManage = BitmapManage.getInstance(this);
		// The id is used as given in both request URLs and is also passed on to the detail screen.
		id = getIntent().getStringExtra("id");

		// 初始化控件
		initViews();
		// 付加上事件
		initEvents();
		// 加载远程数据
		loadData();
	}

	private void initViews() {
		// 顶部BAR
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
		ibtnLeft.setVisibility(View.VISIBLE);

		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTopTitle.setText("课堂简介");
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText("分享");
		btn_right.setBackgroundColor(Color.TRANSPARENT);
		btn_right.setVisibility(View.VISIBLE);

		tvCompulsory = (TextView) findViewById(R.id.tv_must);
		btnStatus = (Button) findViewById(R.id.btn_mclass_status);

		tv_currid = (TextView) findViewById(R.id.tv_currid);

		tv_cname = (TextView) findViewById(R.id.tv_cname);

		tv_companyName = (TextView) findViewById(R.id.tv_companyName);

		tv_classify = (TextView) findViewById(R.id.tv_classify);

		tv_keyWord = (TextView) findViewById(R.id.tv_keyWord);

		tv_classHour = (TextView) findViewById(R.id.tv_classHour);

		tv_isAudit = (TextView) findViewById(R.id.tv_isAudit);

		tv_createTime = (TextView) findViewById(R.id.tv_createTime);

		tv_limit = (TextView) findViewById(R.id.tv_limit);

		tv_grade = (TextView) findViewById(R.id.tv_grade);

		tv_number = (TextView) findViewById(R.id.tv_number);

		mInfoLayout = (LinearLayout) findViewById(R.id.intro_comment_list);
	}

	private void initEvents() {
		ibtnLeft.setOnClickListener(this);
		btnStatus.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	/**
	 * Fills the page from a loaded model and sets the status button label that onClick later
	 * branches on.
	 */
	private void initData(MclassIntroModel mendel) {
		// Any exception thrown here ends filling the page. Views already set keep their new text,
		// and the rest keep their layout text. The exception is logged but not shown.
		try {
			tv_currid.setText(mendel.getCurrid());
			tv_cname.setText(mendel.getCname());
			tv_companyName.setText(mendel.getCompanyName());
			tv_classify.setText(mendel.getClassify());
			tv_keyWord.setText(mendel.getKeyWord());
			tv_classHour.setText(mendel.getClassHour());
			tv_grade.setText(mendel.getMark());
			tv_isAudit.setText("1".equals(mendel.getIsAudit()) ? "是" : "否");

			// 必修课程直接显示“进入”
			if ("1".equals(mendel.getIsCompulsory())) {
				btnStatus.setText("进入");
				tvCompulsory.setVisibility(View.VISIBLE);
			} else if ("1".equals(mendel.getIsElective())) {
				// 如果course_type=true，显示“进入”
				// 否则，显示“报名”。
				if ("true".equals(mendel.getCourse_type())) {
					btnStatus.setText("进入");
				} else {
					btnStatus.setText("报名");
				}
			}

			tv_createTime.setText(mendel.getCreateTime());
			tv_limit.setText(mendel.getVisits());

			// 加入评论信息
			ArrayList<CommentModel> commentList = mendel.getCommentList();
			// The count is taken before the loop and shown in the header, so three comments give
			// "大家点评 ( 3 )".
			int size = commentList.size();
			// Clearing first means a second call to initData replaces the rows instead of
			// appending duplicates.
			mInfoLayout.removeAllViews();
			for (CommentModel comment : commentList) {

				// Inflating with a null parent means the row root's own layout_ attributes are
				// ignored; the row takes the container's default params when added.
				LinearLayout v = (LinearLayout) layoutInflater.inflate(R.layout.item_mclass_comment_list_view, null);
				TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
				TextView tv_comment = (TextView) v.findViewById(R.id.tv_comment);
				TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
				CircularImage ib_img = (CircularImage) v.findViewById(R.id.ib_img);

				String name = comment.getUserName();
				String comment_ = comment.getContent();
				String time = comment.getCreateDate();

				tv_name.setText(name);
				tv_comment.setText(comment_);
				tv_time.setText(time);

				// The avatar path is appended to the base URL unchanged, so a head path of
				// "/img/a.png" loads baseURL + "/img/a.png".
				String url = AppConfig.baseURL + comment.getUserHead();
				PicassoUtil.loadImg(url, ib_img);

				mInfoLayout.addView(v);
			}
			tv_number.setText("大家点评 ( " + size + " )");
		} catch (Exception e) {
			LogUtil.e(TAG, String.valueOf(e));
		}
	}

	/**
	 * Requests the course details and parses them into a MclassIntroModel. On success it stores
	 * and renders the model, and on failure it shows the error text.
	 */
	private void loadData() {
		HttpParam param = new HttpParam("GET");
		param.setLoadLocal(true);
		String url = AppConfig.baseURL + "/app/salesWeike!getVCurriculum.action?id=" + id + "&state=1";
		param.setUrl(url);
		ModelTask task = new ModelTask(param, this, MclassIntroModel.class, 2);
		task.setNeedShowDialog(true);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

			@Override
			public void success(Object result) {
				detailModel = (MclassIntroModel) result;
				initData(detailModel);
			}

			@Override
			public void fail(BaseTask.RemoteTaskException exception) {
				LogUtil.e(TAG, exception.getErrorMessage());
				Toast.makeText(MclassIntroActivity.this, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
				// Only this exact message counts as an expired login; it opens the login screen
				// and closes every activity through finishAll.
				if (!StringUtil.isEmpty(exception.getErrorMessage()) && exception.getErrorMessage().equals("登录失效，请重新登录！")) {
					Intent intent = new Intent(MclassIntroActivity.this, LoginActivity.class);
					startActivity(intent);
					finishAll();
				}
			}

			@Override
			public void update(int count) {
			}
		});
		// Runs on the shared thread pool, so this request does not wait behind other AsyncTasks
		// queued with execute().
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Sends the enrolment request for this course. It is called only when the button reads "报名".
	 */
	private void CheckData() {
		HttpParam param = new HttpParam("GET");
		param.setLoadLocal(true);
		String url = AppConfig.baseURL + "/app/salesWeike!doCheckCourse.action?courseId=" + id;
		param.setUrl(url);
		// A null model class is passed here, and success() treats the result as raw text and
		// parses it as JSON itself.
		ModelTask task = new ModelTask(param, this, null, 3);
		task.setNeedShowDialog(true);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

			@Override
			public void success(Object result) {
				try {
					// The reply's message is read from the "error" object. If that object is
					// missing, getJSONObject throws, the exception is logged, and no toast
					// appears.
					JSONObject jsonObject = new JSONObject(result.toString()).getJSONObject("error");
					showToastShort(jsonObject.optString("err_msg"));
					// Any err_msg is shown, but only the exact text "报名成功!" switches the button to
					// "进入", so the next tap opens the course instead of enrolling again.
					if (jsonObject.optString("err_msg").equals("报名成功!")) {
						btnStatus.setText("进入");
					}
				} catch (JSONException e) {
					LogUtil.e(TAG, e.getMessage());
				}
			}

			@Override
			public void fail(BaseTask.RemoteTaskException exception) {
				LogUtil.e(TAG, exception.getErrorMessage());
				// Unlike loadData, a failure here shows no toast; only the expired-login case
				// causes a visible change.
				if (!StringUtil.isEmpty(exception.getErrorMessage()) && exception.getErrorMessage().equals("登录失效，请重新登录！")) {
					Intent intent = new Intent(MclassIntroActivity.this, LoginActivity.class);
					startActivity(intent);
					finishAll();
				}
			}

			@Override
			public void update(int count) {
			}
		});
		task.execute();
	}

	private void showShare() {
		// Sharing does nothing until the detail request has succeeded.
		if (detailModel == null) {
			return;
		}
		// An open popup is dismissed and dropped before a new one is created, so only the latest
		// popup receives activity results.
		if (sharePopwin != null && sharePopwin.isShowing()) {
			sharePopwin.dismiss();
			sharePopwin = null;
		}
		sharePopwin = new SharePopwinView(this);
		// The same text is used for the share title and content, and onClick builds it again for
		// the detail screen.
		String shareContent = "发现一个好课程:" + detailModel.getCurrid() + " " + detailModel.getCname() + "邀请你来学习";
		sharePopwin.setTitle(shareContent);
		sharePopwin.setContent(shareContent);
		sharePopwin.setUrl(AppConfig.baseURL + "/app/version!apk.action?companyName=Example&kechengid=" + detailModel.getId() + "&");
		sharePopwin.setQQShareListener(qqShareListener);
		sharePopwin.showView(btn_right);
	}

	/**
	 * Given to every share popup; it shows a toast on success or failure and ignores a cancel.
	 */
	private IUiListener qqShareListener = new IUiListener() {

		@Override
		public void onError(UiError arg0) {
			Toast.makeText(MclassIntroActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object arg0) {
			Toast.makeText(MclassIntroActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only while a popup exists, which lets the share view handle
		// results from a flow it started.
		if (sharePopwin != null) {
			sharePopwin.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the three registered listeners.
		if (v == ibtnLeft) {
			finish();
		} else if (v == btnStatus) {
			// The action depends only on the button's current label, which initData and CheckData
			// set.
			if (btnStatus.getText().toString().equals("进入")) {
				Intent intent = new Intent(this, MClassDetailActivity.class);
				intent.putExtra("name", detailModel.getCname());
				intent.putExtra("id", id);
				String shareContent = "发现一个好课程:" + detailModel.getCurrid() + " " + detailModel.getCname() + "邀请你来学习";
				intent.putExtra("title", shareContent);
				intent.putExtra("content", shareContent);
				startActivity(intent);
			} else if (btnStatus.getText().toString().equals("报名")) {
				CheckData();
			}

		} else if (v == btn_right) {
			showShare();
		}
	}
}

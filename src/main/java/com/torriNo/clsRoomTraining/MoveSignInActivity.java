/*
 * Shows a course sign-in screen: it reads a status and a plan id from the launching intent, then
 * fetches the current user's profile and the plan's sign-in list from the server. The list reply
 * fills the attendee counts and the grid. The entry whose employee id matches the user's sets the
 * sign button's label and is taken out of the grid. Pressing the button either signs in or exits,
 * depending on status and label, and a successful call reloads both the list and the profile.
 * Failures that signal an expired login open the login screen and call finishAll.
 */
package com.torriNo.clsRoomTraining;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.BitmapManage;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.google.gson.Gson;
import com.torriNo.R;
import com.torriNo.clsRoomTraining.models.SignInModel;
import com.torriNo.components.CircularImage;
import com.torriNo.main.LoginActivity;
import com.torriNo.me.model.UserInfoModel;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.PicassoUtil;
import com.torriNo.genneral.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到页面
 */
public class MoveSignInActivity extends CommonActivity implements View.OnClickListener {
	public static final String TAG = "SignInActivity";
	private CircularImage userImage;
	private TextView userName;
	private TextView userDesc;
	private Button signBtn;
	private GridView signGrid;
	private ImageButton ibtnLeft;
	private TextView tvTitle;
	private TextView totalPerson;
	private TextView signPeople;
	/**
	 * Course state from the intent's "status" extra; onClick compares it with STATUS_0, STATUS_1
	 * and "2" to decide what the sign button does.
	 */
	private String status;
	/**
	 * Intent extra key for the plan id that the list, sign-in and exit requests append as the
	 * appMasterPlanId query parameter.
	 */
	public static final String APP_MASTER_PLAN_ID = "appMasterPlanId";
	/**
	 * 课程未开始
	 */
	public static final String STATUS_0 = "0";
	/**
	 * 课程进行中
	 */
	public static final String STATUS_1 = "1";

	private BitmapManage bitmapManage;
	private UserInfoModel userInfoModel;
	/**
	 * Entries shown in the grid; loadSignInfo replaces this with the list from each reply, minus
	 * the current user's own entry.
	 */
	private List<SignInModel.SignInObject> signInModels = null;
	private SignAdapter adapter = null;
	/**
	 * Employee id of the current user, set by updateUI; it stays empty until the profile request
	 * succeeds, so a sign-in list that arrives first matches no entry unless an entry's employee
	 * id is also empty.
	 */
	private String userId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		Intent intent = getIntent();
		if (intent != null) {
			status = intent.getStringExtra("status");
		}

		bitmapManage = BitmapManage.getInstance(this);
		signInModels = new ArrayList<SignInModel.SignInObject>();
		initViews();
		initEvents();
		loadUserInfo();
		loadSignInfo();
	}

	private void loadSignInfo() {
		HttpParam param = new HttpParam("GET");
		param.setLoadLocal(true);
		String appMasterId = getIntent().getStringExtra(APP_MASTER_PLAN_ID);
		param.setUrl(AppConfig.baseURL + "/api/training/getSignInList?appMasterPlanId=" + appMasterId);
		ModelTask task = new ModelTask(param, this, null, 3);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

			@Override
			public void success(Object o) {
				// Empties the previous entries before parsing; on a parsed reply the field is then
				// replaced by the new list.
				signInModels.clear();
				String rul = o.toString();
				try {
					JSONObject json = new JSONObject(rul);
					// The payload sits under "obj"; optString gives an empty string when it is
					// absent, Gson then returns null, and the null check below skips every update.
					String str = json.optString("obj");
					Gson gson = new Gson();
					SignInModel signInModel = gson.fromJson(str, SignInModel.class);
					if (signInModel != null) {
						signInModels = signInModel.list;
						// Concatenation with "" turns the counts into text before display.
						totalPerson.setText("" + signInModel.allStudents);
						signPeople.setText("" + signInModel.hasSignCount);

						if (signInModels != null) {
							if (signInModels.size() == 0) {
								Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
							}
							for (int i = 0; i < signInModels.size(); i++) {
								SignInModel.SignInObject SignInObject = signInModels.get(i);
								// Only the current user's entry sets the button: sign-in type
								// STATUS_1 shows 退出 (exit), "2" shows a disabled 已签到 (signed in),
								// and any other value an enabled 签到 (sign in). The entry is then
								// removed so the user does not appear in the grid.
								if (userId != null && userId.equals(SignInObject.getEmployeeId())) {
									if (STATUS_1.equals(SignInObject.getSignInType())) {
										signBtn.setText("退出");
									}else if ("2".equals(SignInObject.getSignInType())) {
										signBtn.setText("已签到");
										signBtn.setEnabled(false);
									} else{
										signBtn.setText("签到");
										signBtn.setEnabled(true);
									}
									signInModels.remove(i);
								}
							}
							// Hands the trimmed list to the grid adapter, whose bindView draws
							// each cell.
							adapter.changeDatas(signInModels);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				LogUtil.e(TAG, e.getErrorMessage());
				Toast.makeText(getApplicationContext(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
				// Only this exact message sends the user back to login for the list request, while
				// the other three requests check error code "-1" instead.
				if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
					Intent intent = new Intent(MoveSignInActivity.this, LoginActivity.class);
					startActivity(intent);
					finishAll();
				}
			}

			@Override
			public void update(int arg0) {

			}
		});
		task.setNeedShowDialog(true);
		task.execute();
	}

	private void initEvents() {
		ibtnLeft.setOnClickListener(this);
		signBtn.setOnClickListener(this);
	}

	private void initViews() {
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTitle.setText("签到");

		userImage = (CircularImage) findViewById(R.id.sign_image);
		userName = (TextView) findViewById(R.id.sign_username);
		userDesc = (TextView) findViewById(R.id.sign_user_descript);
		signBtn = (Button) findViewById(R.id.sign_btn);
		signGrid = (GridView) findViewById(R.id.sign_grid);
		totalPerson = (TextView) findViewById(R.id.tv_total_person);
		signPeople = (TextView) findViewById(R.id.tv_sign_people);
		userImage.setImageResource(R.drawable.qd_youxiang_icon);

		adapter = new SignAdapter(this);
		signGrid.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v == ibtnLeft) {
			this.finish();
		} else if (v == signBtn) {
			// The button acts only while the course is in progress (STATUS_1), where the label set
			// by loadSignInfo chooses between exit and sign-in; statuses 0 and 2 only show a
			// message, and any other value does nothing.
			if (status.equals(STATUS_0)) {
				Toast.makeText(this, "课程未开始您不能签到!", Toast.LENGTH_SHORT).show();
			} else if (status.equals(STATUS_1)) {
				if ("退出".equals(signBtn.getText().toString())) {
					exitCourse();
				} else {
					submitSignIn();
				}
			} else if (status.equals("2")) {
				Toast.makeText(this, "课程已结束您不能签到!",Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void submitSignIn() {
		HttpParam param = new HttpParam("GET");
		String appMasterId = getIntent().getStringExtra(APP_MASTER_PLAN_ID);
		param.setUrl(AppConfig.baseURL + "/api/training/updateSignInType?appMasterPlanId=" + appMasterId);
		ModelTask task = new ModelTask(param, this, null, 3);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

			@Override
			public void update(int arg0) {
			}

			@Override
			public void success(Object object) {
				String rul = (String) object;
				try {
					// The result code sits under error.err_code, and "0" means success.
					JSONObject json = new JSONObject(rul).getJSONObject("error");
					String errCode = json.getString("err_code");
					if ("0".equals(errCode)) {
						loadSignInfo();
						// RESULT_OK tells the calling activity that a sign-in took place; the list
						// and profile are reloaded so the button and grid reflect it.
						setResult(RESULT_OK);
						loadUserInfo();
					} else {
						Toast.makeText(MoveSignInActivity.this, json.getString("err_msg"), Toast.LENGTH_SHORT).show();
						// Re-enables the button after a rejected request or an unparsable reply,
						// because the list reply may have disabled it.
						signBtn.setEnabled(true);
					}
				} catch (JSONException e) {
					signBtn.setEnabled(true);
					LogUtil.e(TAG, e.getMessage());
				}
				
			}

			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				if (!StringUtil.isEmpty(e.getErrorCode()) && e.getErrorCode().equals("-1")){
					Intent intent = new Intent(MoveSignInActivity.this,LoginActivity.class);
					startActivity(intent);
					finishAll();
				}
			}
		});
		task.setNeedShowDialog(true);
		task.execute();
	}

	/**
	 * Same request and reply handling as submitSignIn but against the signInExit endpoint; it sets
	 * no activity result and leaves the button state to the list reload.
	 */
	private void exitCourse() {
		HttpParam param = new HttpParam("GET");
		String appMasterId = getIntent().getStringExtra(APP_MASTER_PLAN_ID);
		param.setUrl(AppConfig.baseURL + "/api/training/signInExit?appMasterPlanId=" + appMasterId);
		ModelTask task = new ModelTask(param, this, null, 3);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

			@Override
			public void update(int arg0) {

			}

			@Override
			public void success(Object object) {
				String rul = (String) object;
				try {
					JSONObject json = new JSONObject(rul).getJSONObject("error");
					String errCode = json.getString("err_code");
					if ("0".equals(errCode)) {
						loadSignInfo();
						loadUserInfo();
					} else {
						Toast.makeText(MoveSignInActivity.this, json.getString("err_msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				if (!StringUtil.isEmpty(e.getErrorCode()) && e.getErrorCode().equals("-1")){
					Intent intent = new Intent(MoveSignInActivity.this,LoginActivity.class);
					startActivity(intent);
					finishAll();
				}
			}
		});
		task.setNeedShowDialog(true);
		task.execute();
	}

	private void loadUserInfo() {
		HttpParam param = new HttpParam("GET");
		param.setUrl(AppConfig.baseURL + "/api/loginMgt/getUserInfo");
		// Passes UserInfoModel.class, and success casts its result to that type.
		ModelTask task = new ModelTask(param, this, UserInfoModel.class, 2);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

			@Override
			public void update(int arg0) {

			}

			@Override
			public void success(Object object) {
				userInfoModel = (UserInfoModel) object;
				updateUI();
			}

			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				if (!StringUtil.isEmpty(e.getErrorCode()) && e.getErrorCode().equals("-1")){
					Intent intent = new Intent(MoveSignInActivity.this,LoginActivity.class);
					startActivity(intent);
					finishAll();
				}
			}
		});
		task.setNeedShowDialog(true);
		task.execute();
	}

	/**
	 * Fills the header from the profile and records the employee id that loadSignInfo uses to find
	 * the user's own entry; a null or empty head path falls back to the default icon.
	 */
	protected void updateUI() {
		if (userInfoModel.getUser_head() == null || userInfoModel.getUser_head().equals("")) {
			userImage.setImageResource(R.drawable.qd_youxiang_icon);
		} else {
			PicassoUtil.loadImg(userInfoModel.getUser_head(),userImage,R.drawable.qd_youxiang_icon);
		}
		userName.setText(userInfoModel.getUserName());
		userDesc.setText(userInfoModel.getLoginId());
		userId = userInfoModel.getEmployeeId();
	}

	/**
	 * Binds each sign-in entry to a grid cell, reusing cells through a ViewHolder stored in the
	 * view's tag.
	 */
	private class SignAdapter extends CommonListAdapter {

		private Context cxt;
		private LayoutInflater lyInflater;

		public SignAdapter(Context context) {
			this.cxt = context;
			this.lyInflater = LayoutInflater.from(cxt);
		}

		@SuppressWarnings("static-access")
		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = lyInflater.inflate(R.layout.item_sign_in, parent, false);
				holder.image = (CircularImage) convertView.findViewById(R.id.item_sign_image);
				holder.imageMark = (ImageView) convertView.findViewById(R.id.item_sign_image_mark);
				holder.username = (TextView) convertView.findViewById(R.id.item_sign_name);
				holder.loginId = (TextView) convertView.findViewById(R.id.item_sign_employee);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// list comes from the CommonListAdapter base class and holds the entries passed to
			// changeDatas.
			SignInModel.SignInObject object = (SignInModel.SignInObject) list.get(position);

			if (bitmapManage == null) {
				bitmapManage = BitmapManage.getInstance(cxt);
			}
			if (object.getUserHead() == null || object.getUserHead().equals("")) {
				holder.image.setImageResource(R.drawable.qd_youxiang_icon);
			} else {
				// Grid avatars are prefixed with the base URL, unlike the header avatar in
				// updateUI, which is loaded as given.
				PicassoUtil.loadImg(AppConfig.baseURL + object.getUserHead(), holder.image);
			}
			holder.username.setText(object.getUserName());
			holder.loginId.setText(object.getLoginId());
			// The mark shows only for entries whose sign-in type is STATUS_1, the same value that
			// gives the user's own button the exit label.
			if (STATUS_1.equals(object.getSignInType())) {
				holder.imageMark.setVisibility(View.VISIBLE);
			} else {
				holder.imageMark.setVisibility(View.GONE);
			}

			return convertView;
		}

		private final class ViewHolder {
			private CircularImage image;
			private ImageView imageMark;
			private TextView username;
			private TextView loginId;
		}

	}

}

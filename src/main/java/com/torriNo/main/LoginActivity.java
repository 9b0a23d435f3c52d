/*
 * Login screen: it clears per-session preference keys, restores remembered credentials, registers
 * a random push alias and checks for a new version, then posts the typed name and MD5-hashed
 * password to the login endpoint. A successful reply is written to the shared preferences, the
 * name is added to the local user database if it is new, and control goes either through a
 * first-login personal-info dialog that feeds setUserInfo, or straight to loadUserInfo, which
 * stores profile fields, opens the next activity and finishes this one. Typing exactly "admin"
 * fetches a company list into a spinner, and the selected item supplies companyId for the login
 * request. Password failures are counted per activity instance, and the fifth one deletes
 * downloaded files.
 */
package com.torriNo.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.components.AlertDialogUtil;
import com.renrelin.frame.downLoad.DownLoadManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.httpUtils.HttpUtil;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.FileUtils;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.google.gson.Gson;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.components.LoginTipsPopwin;
import com.torriNo.dbUtil.UserDBManage;
import com.torriNo.main.models.CompanyModel;
import com.torriNo.main.models.MyTagHandler;
import com.torriNo.main.view.LoginWriteInfoPopwin;
import com.torriNo.me.SharingItemDetailActivity;
import com.torriNo.me.model.UserInfoModel;
import com.torriNo.utils.CheckVersion;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.DateUtil;
import com.torriNo.utils.DialogUtils;
import com.torriNo.utils.MD5;
import com.torriNo.utils.Properties;
import com.torriNo.utils.SharedPreferUtil;
import com.torriNo.utils.ToastUtils;
import com.torriNo.view.popupwindow.TipWindow;
import com.tbruyelle.rxpermissions.RxPermissions;

import io.vov.vitamio.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * @category 登录
 *
 */
public class LoginActivity extends CommonActivity implements View.OnClickListener, LoginWriteInfoPopwin.OnSelectListener {

	private static final String TAG = "LoginActivity";

	private AutoCompleteTextView etUserName = null;
	private EditText etPassWord = null;
	private CheckBox ckRemember = null;
	private Button btnForget = null;
	private Button ibtnLogin = null;
	private TextView tv_help;
	private TextView tv_versioncode;
	private TextView tvw_know;

	/**
	 * Opened in onCreate and closed in onDestroy; initViews reads the saved user names from it and
	 * a successful login adds new names to it.
	 */
	private UserDBManage userDBManage = null;
	private String loginName = "";
	private String type = "";// 确认是从哪个分组过来
	private String id = "";
	/**
	 * Snapshot of the database user names taken at the end of initViews; the login success handler
	 * checks the typed name against it to decide whether to insert a row.
	 */
	private String[] names;
	/**
	 * Counts only server failures whose message is exactly "密码有误"; it lives in this instance, so
	 * it starts again at zero when the screen is recreated.
	 */
	private int loginErrCount = 0;// 登录失败次数
	private LayoutInflater inflater = null;
	private View view = null;
	private Dialog dialog = null;
	private boolean flag = false; //是否已弹出提示
	private TipWindow mTipWindow;
	/**
	 * Filled from the login reply, then sent as the token query parameter by loadUserInfo and
	 * setUserInfo and saved again as access_token.
	 */
	private String token;// Token值,登陆成功后使用
	/**
	 * Push alias made by mHandler for message 0, which onCreate posts; it is sent as "extras" with
	 * the login request.
	 */
	private String res_id;
	private String keyword = "";
	/**
	 * Stays empty unless the "admin" spinner selects a company; it is sent with the login request
	 * and saved under "companyId" on success.
	 */
	private String companyId = "";
	private LoginTipsPopwin tipPopwin;
	private LoginWriteInfoPopwin writeInfoPopwin ;
	private ScrollView scorll;
	private List<CompanyModel> companyList;
	private LinearLayout llCompany;
	private Spinner spCompany;
	/**
	 * Forwarded as an extra to MainActivityGroup when it is not empty.
	 */
	private String kechengid;//获取课程ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Each creation of this screen blanks the saved question draft keys and the session keys
		// (login time, access token, alias), so values from an earlier session are not reused;
		// mAliasCallback refills the alias once the push service confirms it.
		SharedPreferUtil.setBoolean("TorriNo","question_type",false);
		SharedPreferUtil.setString("TorriNo","question_theme_id","");
		SharedPreferUtil.setString("TorriNo","question_content","");
		SharedPreferUtil.setString("TorriNo","question_theme_desc","");
		SharedPreferUtil.setString("TorriNo","question_path","");
		SharedPreferUtil.setString("TorriNo","login_time","");
		SharedPreferUtil.setString("TorriNo","access_token","");
		SharedPreferUtil.setString("TorriNo","alias","");
		inflater = LayoutInflater.from(this);
		// Only a warning: the activity goes on, and the login request is still attempted later.
		if (!DeviceUtil.isNetworkAvailable(LoginActivity.this))
			AlertDialogUtil
					.showDialog(
							LoginActivity.this,
							"温馨提示",
							"未检测到网络，相关信息将无法同步至服务器，可以在本地进行已下载的学习与考试");
		// 开启数据库服务
		userDBManage = new UserDBManage(LoginActivity.this,
				"com.torriNo.dbUtil.DBHelper");
		// 接受Intent所传递参数
		Intent intent = getIntent();
		// Any extra the caller did not put is left as null here, overwriting the field defaults.
		if (null != intent) {
			loginName = intent.getStringExtra("loginName");
			kechengid = intent.getStringExtra("kechengid");
			type = intent.getStringExtra("type");
			id = intent.getStringExtra("id");
		}
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();

		// 获取存储权限后检查是否有新版本
		RxPermissions.getInstance(LoginActivity.this).request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean aBoolean) {
				// The grant result is ignored, so the version check runs whether or not the
				// storage permission was given.
				CheckVersion checkVersion = new CheckVersion(LoginActivity.this, onCheckListener);
				checkVersion.checkVersion(false);
			}
		});
		// initViews must run after userDBManage is created above, because it queries the saved
		// user names; initEvents then wires the two buttons that initViews found.
		initViews();
		initEvents();
		// 设置推送别名
		mHandler.sendMessage(mHandler.obtainMessage(0, Integer.valueOf(0)));

	}


	/**
	 * 初始化控件
	 */
	private void initViews() {
		scorll=(ScrollView) findViewById(R.id.parsent);
		// 初始化文本框
		etUserName = (AutoCompleteTextView) findViewById(R.id.et_user_name);
		// 初始化文本框
		etPassWord = (EditText) findViewById(R.id.et_pass_word);
		// 初始化CheckBox
		ckRemember = (CheckBox) findViewById(R.id.ck_remember);
		// 初始化Button
		btnForget = (Button) findViewById(R.id.btn_forget);
		// 初始化登录button
		ibtnLogin = (Button) findViewById(R.id.ibtn_login);
		//帮助信息
		tv_help = (TextView) findViewById(R.id.tv_help);
		//点击帮助跳转到登陆帮助页面
		tv_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,LoginDialogActivity.class);
				startActivity(intent);
			}
		});
		// 给帮助文字赋值
		tv_help.setText("修改密码请拨打：400-000-0000\n其他问题联系QQ：10000000");
		tv_versioncode=(TextView) findViewById(R.id.tv_versioncode);
		// If the version name cannot be read, the label keeps its layout text and the exception is
		// only printed.
		try {
			tv_versioncode.setText("版本号 "+DeviceUtil.getAppVesionName(LoginActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		llCompany = (LinearLayout) findViewById(R.id.ll_select_company);
		spCompany = (Spinner) findViewById(R.id.sp_select_company);

		tvw_know=(TextView) findViewById(R.id.tvw_know);

		// fwxy and ystk are not HTML tags, so Html.fromHtml passes them to MyTagHandler, which
		// deals with the two clickable agreement links.
		tvw_know.setText(Html.fromHtml("登录代表你同意" +
				"<font color='#39e8e9'><fwxy>服务协议</fwxy></font></font><font color='#FFFFFF'>和</font>" +
				"<font color='#39e8e9'><ystk>隐私条款</ystk></font>",null,new MyTagHandler(this)));
		//设置文本中的链接可以点击

		tvw_know.setClickable(true);
		tvw_know.setMovementMethod(LinkMovementMethod.getInstance());
		tvw_know.setLongClickable(false);
		// The watcher is added before the saved name is put in the field below, so a restored name
		// of "admin" also triggers the company lookup at start-up.
		etUserName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				keyword = s.toString().trim();
				// Text that trims to nothing leaves the company row as it was; any non-empty name
				// other than the exact, case-sensitive "admin" hides it, and each edit that yields
				// "admin" loads the list again.
				if (keyword.length() > 0) {
					if (keyword.equals("admin")) {
						loadCompanyList();
					} else {
						llCompany.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Remembered credentials are filled in first, then a loginName passed in the Intent
		// replaces the name if it is non-empty.
		etUserName.setText(sharedPreferences.getString("loginName", ""));
		etPassWord.setText(sharedPreferences.getString("loginPwd", ""));
		if (sharedPreferences.getBoolean("isRemember", false)) {
			ckRemember.setChecked(true);
		} else {
			ckRemember.setChecked(false);
		}
		if (!StringUtil.isEmpty(loginName)) {
			etUserName.setText(loginName);
		}
		// 遍历用户名字段,供下面比较使用
		names = userDBManage.queryUserNames();
	}

	private void initEvents() {
		// 设置事件
		ibtnLogin.setOnClickListener(this);
		btnForget.setOnClickListener(this);
	}

	private void loadCompanyList() {
		// The rows are cleared before each request so that repeated "admin" lookups do not stack
		// duplicate entries in the spinner.
		list.clear();
		HttpParam httpParam = new HttpParam("GET");
		httpParam.setUrl(AppConfig.baseURL + "/api/loginMgt/getCompanyList");
		ModelTask task = new ModelTask(httpParam, LoginActivity.this,
				CompanyModel.class, 1);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			@Override
			public void success(Object result) {
				// A null or empty list hides the company row and shows a toast; otherwise one
				// id/name map is added per company, in server order, before the adapter is built.
				companyList = (ArrayList<CompanyModel>) result;
				if (companyList != null && companyList.size() > 0) {
					for (int i = 0; i < companyList.size(); i++) {
						HashMap<String, String> item = new HashMap<String, String>();
						CompanyModel lm = companyList.get(i);
						item.put("id", lm.getCompany_id());
						item.put("name", lm.getCompany_name());
						list.add(item);
					}
					llCompany.setVisibility(View.VISIBLE);
					initCompany();
				} else {
					llCompany.setVisibility(View.GONE);
					ToastUtils.showShort("无任何公司可选!");
				}
			}

			@Override
			public void update(int count) {

			}

			@Override
			public void fail(BaseTask.RemoteTaskException e) {

			}
		});
		task.setNeedShowDialog(true);
		task.execute();
	}

	private void initCompany() {
		// Each row map's "id" and "name" values are bound to the two TextViews of
		// item_check_category, so the selected id can later be read back from the row view.
		SimpleAdapter adapter = new SimpleAdapter(
				this,
				list,
				R.layout.item_check_category,
				new String[]{"id","name"},
				new int[]{R.id.tv_check_company_id, R.id.tv_check_company_name});
		spCompany.setAdapter(adapter);
		spCompany.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// companyId is taken from the visible id text of the selected row, not from list,
				// and is trimmed.
				TextView tv = (TextView) view.findViewById(R.id.tv_check_company_id);
				companyId = tv.getText().toString().trim();
				LogUtil.e("companyId", companyId);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void onClick(View view) {
		// Views are matched by identity. Both fields are trimmed only for the empty check; login
		// sends the name and password exactly as typed.
		if (view == btnForget) {
			showMsgDialog();
		} else if (view == ibtnLogin) {// 登录
			// 验证文本
			if (StringUtil.isEmpty(etUserName.getText().toString().trim())) {
				AlertDialogUtil.showDialog(this, "温馨提示", "用户名不能为空！");
			} else if (StringUtil.isEmpty(etPassWord.getText().toString().trim())) {
				AlertDialogUtil.showDialog(this, "温馨提示", "密码不能为空！");
			} else {
				login();
			}
		}
	}

	//显示忘记密码短信对话框
	private void showMsgDialog() {
		// Each call inflates a new view and replaces the dialog field, which sendMsg dismisses
		// after a successful send.
		view = inflater.inflate(R.layout.view_forget_pwd_msg, null);
		dialog = new AlertDialog.Builder(LoginActivity.this).create();
		final EditText etAccount = (EditText) view.findViewById(R.id.et_forget_pwd_msg_account);
		final EditText etPhone = (EditText) view.findViewById(R.id.et_forget_pwd_msg_phone);
		Button button = (Button) view.findViewById(R.id.btn_forget_pwd_msg_ok);

		// The content view is set after show(), and the focus flags are cleared so the EditTexts
		// inside the AlertDialog can bring up the soft keyboard.
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setContentView(view);
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks run in order: account present, phone present, phone format valid; only
				// then is the message request sent with the trimmed values.
				if (StringUtil.isEmpty(etAccount.getText().toString().trim())) {
					AlertDialogUtil
							.showDialog(LoginActivity.this, "温馨提示", "请输入账号");
				} else if (StringUtil.isEmpty(etPhone.getText().toString().trim())) {
					AlertDialogUtil
							.showDialog(LoginActivity.this, "温馨提示", "请输入手机号");
				} else if (!StringUtil.Mobile(etPhone.getText().toString().trim())) {
					AlertDialogUtil
							.showDialog(LoginActivity.this, "温馨提示", "请输入正确的手机号");
				}else{
					sendMsg(etAccount.getText().toString().trim(),etPhone.getText().toString().trim());
				}
			}
		});
	}

	//发送信息
	private void sendMsg(String account,String phone){
		HttpParam httpParam = new HttpParam("POST");
		httpParam.setUrl(AppConfig.baseURL + "/api/loginMgt/forgotPassword");
		httpParam.setParam("loginId", account);
		httpParam.setParam("mobile", phone);
		// Company id and project name come from the first entry of the Properties arrays, not from
		// the spinner selection.
		httpParam.setParam("companyId", Properties.COMPANY_ID[0]);
		httpParam.setParam("project", Properties.COMPANY_NAME[0]);

		ModelTask task = new ModelTask(httpParam, LoginActivity.this,
				null, 3);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			@Override
			public void success(Object result) {
				ToastUtils.showShort("短信发送成功，请注意查收!");
				// Closes the forgot-password dialog only on success; on failure it stays open, so
				// the user can correct the input after the error toast.
				if (dialog.isShowing()){
					dialog.dismiss();
				}
			}

			@Override
			public void update(int count) {

			}

			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				Toast.makeText(LoginActivity.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
		});
		task.setNeedShowDialog(true);
		task.setDialogText("正在发送短信...");
		task.execute();
	}



	// -------------版本更新Start-----------------
	private CheckVersion.OnCheckListener onCheckListener = new CheckVersion.OnCheckListener() {
		@Override
		public void onUpdate() {

		}

		@Override
		public void onCancel() {

		}
	};

	// -------------版本更新End-----------------
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the database opened in onCreate.
		userDBManage.closeDB();
	}

	/**
	 * 登录
	 */
	private void login() {
		HttpParam httpParam = new HttpParam("POST");
		httpParam.setUrl(AppConfig.baseURL + "/api/loginMgt/login");
		httpParam.setParam("loginName", etUserName.getText().toString());
		// The hash is taken over the raw, untrimmed password text.
		String passWord = MD5.getMD5(etPassWord.getText().toString());
		httpParam.setParam("password", passWord);
		httpParam.setParam("password", passWord);
		try {
			httpParam.setParam("versionName", DeviceUtil.getAppVesionName(LoginActivity.this));// 提交版本信息
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		httpParam.setParam("platform", "Android");
		httpParam.setParam("companyId", companyId);
		httpParam.setParam("tokenId", "");
		httpParam.setParam("extras", res_id);
		// The push registration ID is sent with "s" appended.
		httpParam.setParam("deviceId", JPushInterface.getRegistrationID(LoginActivity.this)+"s");
		ModelTask modelTask = new ModelTask(httpParam, LoginActivity.this,
				null, 3);
		modelTask.setNeedShowDialog(true);
		modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			@Override
			public void success(Object result) {
				try {
                    // The reply is a JSON string: error.err_code of "0" means success,
                    // error.err_msg holds the reason otherwise, and obj holds the user record that
                    // Gson maps to UserModel.
                    JSONObject json = new JSONObject((String) result);
                    JSONObject jsonObject = json.optJSONObject("error");

                    String err_code = jsonObject.optString("err_code");
                    String err_msg = jsonObject.optString("err_msg");
                    if (err_code.equals("0")) {// 登录成功
                        String user = json.optString("obj");
                        Gson gson = new Gson();
                        UserModel model = gson.fromJson(user,UserModel.class);
						boolean isRemember = ckRemember.isChecked();
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putBoolean("isRemember", isRemember);
						editor.putString("login_time", DateUtil.getNowDate2());
						// With "remember" ticked, the typed name and password are saved for
						// initViews to prefill next time; unticked, both are blanked.
						if (isRemember) {
							editor.putString("loginName", etUserName.getText().toString());
							editor.putString("loginPwd", etPassWord.getText().toString());
						} else {
							editor.putString("loginName", "");
							editor.putString("loginPwd", "");
						}
						editor.putString("userId", model.getUser_id());
						editor.putString("userName", model.getUser_name());
						// userPwd is saved whether or not "remember" is ticked.
						editor.putString("userPwd", etPassWord.getText().toString());
						editor.putString("companyId", companyId);
						editor.putString("phone", model.getPhone());
						editor.putString("email", model.getEmail());
						editor.putString("idNumber", model.getIdNumber());
						editor.putBoolean("isLecturer", model.isLecturer());
						editor.putInt("IsAuthUser",model.getIsAuthUser());
						token = model.getToken(); //保存token值
						editor.putString("access_token", token);
						// commit writes synchronously, so the userId that showFirstLoginTips and
						// onSelect read back is already saved before they run.
						editor.commit();
						boolean isNewName = true;
						// Exact, case-sensitive match against the snapshot; a name already present
						// skips the database insert.
						for (String name : names) {
							if (name.equals(etUserName.getText().toString())) {
								isNewName = false;
								break;
							}
						}
						if (isNewName) {
							UserModel user1 = new UserModel();
							user1.setUser_id(model.getUser_id());
							user1.setUser_name(etUserName.getText().toString());
							user1.setPassWord(StringUtil.getMD5(etPassWord.getText().toString()));
							userDBManage.add(user1);
						}
						// The HTTP session id from the login call is handed to the application as
						// its cookie for later requests.
						CustomApplication.getInstance().setCookie(HttpUtil.getSessionId());

						// Only the exact string "true" routes to the first-login dialog; any other
						// value goes straight to loading the profile.
						if ("true".equals(model.getIsFirstLogin())){
							showFirstLoginTips();
						}else{
							loadUserInfo();
						}

					} else {// 登录失败
						Log.e("string", result.toString());
						showToastShort(err_msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void update(int count) {
			}

			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				// Only this exact message counts toward the wrong-password limit; every failure
				// shows its message and clears the saved login time.
				if (e.getErrorMessage().equals("密码有误")) {
					loginErr(e.getErrorMessage());
				}
				ToastUtils.showShort(e.getErrorMessage());
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("login_time", "");
				editor.commit();
			}
		});
		modelTask.execute();
	}


	/**
	 * @category 登录失败时处理
	 * @param errorMessage 错误信息
	 */
	private void loginErr(String errorMessage) {
		// Example: the third wrong password gives a count of 3 and the warning "您已3次输入密码错误"; the
		// fifth clears downloads; a sixth or later only repeats the cleared notice.
		loginErrCount = loginErrCount + 1;
		if (loginErrCount == 5) {// 失败5次后处理
			deleteAllLocalData();// 删除本地所有缓存数据
			AlertDialogUtil.showDialog(this, "温馨提示", "已输错5次密码，本地缓存数据已清除");
		} else if (loginErrCount < 5) {
			AlertDialogUtil.showDialog(this, "温馨提示", "您已" + loginErrCount
					+ "次输入密码错误\n再输入密码出错5次将清除本地所有数据");
		} else {
			AlertDialogUtil.showDialog(this, "温馨提示", "已输错5次密码，本地缓存数据已清除");
		}
	}

	/**
	 * @category 删除所有本地数据
	 */
	private void deleteAllLocalData() {
		// The DownLoadManage instance is obtained first; then every file under its downLoadPath is
		// deleted.
		DownLoadManage.getInstance(LoginActivity.this, "com.torriNo.dbUtil.DBHelper");
		FileUtils.delAllFile(new File(DownLoadManage.downLoadPath));
	}

	private void loadUserInfo(){
		HttpParam httpParam = new HttpParam("POST");
		// The token from the login reply goes in the query string, so this must run after a
		// successful login.
		httpParam.setUrl(AppConfig.baseURL + "/api/loginMgt/getUserInfo?token=" +token);
		httpParam.setLoadLocal(true);
		ModelTask task = new ModelTask(httpParam,LoginActivity.this,
				UserInfoModel.class, 2);
		task.setNeedShowDialog(true);
		task.setDialogText("加载个人信息");
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			@Override
			public void success(Object result) {
				UserInfoModel model = (UserInfoModel)result;
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("upperEmployeeId",model.getUpperEmployeeId());
				editor.putString("supervisor",model.getSupervisor());
				editor.putString("user_head",model.getUser_head());
				editor.putString("access_token",token);
				editor.commit();
				// A static flag on SharingItemDetailActivity decides where to go: if set, it opens
				// that screen with the saved id and type "ask" and resets the flag; otherwise it
				// opens MainActivityGroup.
				if(SharingItemDetailActivity.flag){
					Bundle bundle = new Bundle();
					Intent intent = new Intent(LoginActivity.this,
							SharingItemDetailActivity.class);
					bundle.putString("id", id);
					bundle.putString("type", "ask");
					intent.putExtras(bundle);
					startActivity(intent);
					SharingItemDetailActivity.flag = false;
				}else{
					Intent intent = new Intent(LoginActivity.this,MainActivityGroup.class);
					if (!StringUtil.isEmpty(kechengid)){
						intent.putExtra("kechengid",kechengid);

					}
					startActivity(intent);
					// Marks for MainActivityGroup that it was reached from the login screen.
					MainActivityGroup.isJumpLogin = true;
				}
				// Both branches finish this activity, so back navigation does not return to the
				// login form.
				finish();
			}

			@Override
			public void update(int count) {

			}

			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				// A failed profile load still shows the error and continues to MainActivityGroup,
				// without saving the profile fields.
				ToastUtils.showShort(e.getErrorMessage());
				Intent intent = new Intent(LoginActivity.this, MainActivityGroup.class);
				if (!StringUtil.isEmpty(kechengid)){
					intent.putExtra("kechengid",kechengid);

				}
				startActivity(intent);
				finish();
			}
		});
		task.execute();
	}

	//Handler

	private Handler popwinHanler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The tips popup is skipped once "isShowLoginTips" holds "1".
			if (!"1".equals(SharedPreferUtil.getString("TorriNo","isShowLoginTips"))){
				showTips();
			}
		}
	};

	private void showTips() {
		// An open popup is dismissed first, so at most one tips popup exists at a time.
		if (null != tipPopwin && tipPopwin.isShowing()) {
			tipPopwin.dismiss();
			tipPopwin = null;
		}
		tipPopwin = new LoginTipsPopwin(getApplicationContext());
		tipPopwin.showView(ibtnLogin);
	}

	private void showFirstLoginTips(){
		DialogUtils.showPersonalMsgDialog(LoginActivity.this, new DialogUtils.OnMsgClick() {
			@Override
			public void onClick(String phone, String email, String userCode) {
				// userId was saved by the login success handler; if it is empty, the dialog result
				// is dropped and nothing is sent.
				String uId = sharedPreferences.getString("userId","");
				if(!StringUtil.isEmpty(uId)){
					setUserInfo(uId,phone,email,userCode);
				}
			}
		});
	}

	@Override
	public void onSelect(String phone, String email, String userCode) {
		// Same path as the dialog in showFirstLoginTips, reached through the LoginWriteInfoPopwin
		// selection callback.
		String uId = sharedPreferences.getString("userId","");
		if(!StringUtil.isEmpty(uId)){
			setUserInfo(uId,phone,email,userCode);
		}
	}

	private void setUserInfo(String userId,String phone,String email,String userCode){


		HttpParam param = new HttpParam("POST");
		// Submits the first-login personal details with the current token; its outcome only
		// decides whether an error is shown before the profile load.
		param.setUrl(AppConfig.baseURL + "/api/user/firstloginsubmit?token="+token);
		param.setParam("phone",	phone);
		param.setParam("email",email);
		param.setParam("id",userId);
		param.setParam("idNumber",userCode);
		param.setLoadLocal(true);
		ModelTask task = new ModelTask(param,LoginActivity.this,UserInfoModel.class, 3);
		task.setNeedShowDialog(true);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			@Override
			public void success(Object result) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					JSONObject jsonObject1 = jsonObject.optJSONObject("error");
					String errCode = jsonObject1.getString("err_code");
					String errMsg = jsonObject1.getString("err_msg");
					// On err_code "0" the popup is closed and the profile is loaded; otherwise a
					// non-empty err_msg is shown and the user stays on this screen.
					if ("0".equals(errCode)){
						if (writeInfoPopwin != null) {
							writeInfoPopwin.dismiss();
						}
						loadUserInfo();
					}else{
						if(errMsg != null && !errMsg.equals("")){
							ToastUtils.showShort(errMsg);
						}
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void update(int count) {

			}

			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				if (e.getErrorMessage() != null) {
					ToastUtils.showShort(e.getErrorMessage());
				}
				if (writeInfoPopwin != null) {
					writeInfoPopwin.dismiss();
				}
				// A network failure still closes the popup and goes on to loadUserInfo, so the
				// login finishes even if the details were not saved.
				loadUserInfo();
			}
		});
		task.execute();
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The tip window is created at most once per instance (flag) and only while "isPrompt" is
		// still empty.
		super.onWindowFocusChanged(hasFocus);
		// 初始化提示
		if (!flag
				&& sharedPreferences.getString("isPrompt", "").equals("")) {
			mTipWindow = new TipWindow(LoginActivity.this, scorll);
			mTipWindow.setCheckEvent(check);
			flag = true;
		}
	}

	// 提示Popupwindow点击事件
	TipWindow.Check check = new TipWindow.Check() {
		@Override
		public void setCheck(CheckBox ckSale) {
			// Saving the non-empty "false" makes the isPrompt check in onWindowFocusChanged fail,
			// so the tip window is not shown on later launches.
			SharedPreferences.Editor edit=sharedPreferences.edit();
			edit.putString("isPrompt", "false");
			edit.commit();
		}
	};

	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onRestart() {
		super.onRestart();
		// On returning to this screen, type and id are read from the static fields of
		// MainActivityGroup, replacing the Intent values.
		type = MainActivityGroup.type;
		id = MainActivityGroup.id;
	}

	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// nextInt(10000) gives 0..9999, and the modulo leaves it unchanged, so adding 1
				// gives 1..10000; for example, a clock of 1000000 ms and a draw of 41 give res_id
				// "1000042".
				int rand_res_id = new Random().nextInt(10000)
						% (10000 - 1 + 1) + 1;
				res_id = String.valueOf(System.currentTimeMillis() + rand_res_id);
				// No tags are set; the result arrives in mAliasCallback.
				JPushInterface.setAliasAndTags(LoginActivity.this, res_id, null,
						mAliasCallback);
			}
		}
	};

	TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			// Code 0 means the alias was accepted and is saved under "alias".
			case 0:
				// 存储别名
				SharedPreferUtil.setString("TorriNo","alias",alias);
				break;
			// For code 6002, message 0 is posted again after 60 seconds; the handler ignores the
			// attached alias and makes a new res_id.
			case 6002:
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(0, alias), 60 * 1000);
				break;
			}
		}
	};
}

/*
 * Shows the sign-in screen for one training plan: the current user's card, a grid of attendees
 * with sign-in marks, the total and signed counts, and one button that signs in, leaves the
 * course, or stays locked. onCreate starts two asynchronous requests. The user-info request fills
 * userId, and the attendee-list request fills signInModels. The button state comes from matching
 * userId against each entry's employee id. The button's label decides which request a click sends,
 * and a successful sign-in or leave reruns both loads so the grid and button refresh. When a
 * request reports an expired session, the code opens LoginActivity and calls finishAll.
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
 * 签到
 */
public class SignInActivity extends CommonActivity implements View.OnClickListener{
	/**
	 * Both the user request and the list request run asynchronously. The sign button is set from
	 * the list when it arrives, and set again by updateUI once userId is filled.
	 */
	private ImageButton ibtnLeft;
	private TextView tvTitle;
	public static final String TAG="SignInActivity";
	/**
	 * Key of the intent extra that holds the plan id; the request URLs read the same key, written
	 * as a literal string.
	 */
	public static final String APP_MASTER_PLAN_ID = "appMasterPlanId";
	public static final String STATUS_0="0";
	public static final String STATUS_1="1";
	private GridView signGrid;
	private TextView userName;
	private CircularImage userImage;
	private TextView userDesc;
	private Button signBtn;
	/**总人数*/
	private TextView totalPerson;
	/**已签到*/
	private TextView signPeople;
	private SignAdapter adapter = null;
	private UserInfoModel userInfoModel;
	private BitmapManage bitmapManage;
	private String courseType;
	/**
	 * Attendee entries from the latest list response. Each success replaces the whole list, and it
	 * becomes null if a response carries no list.
	 */
	private List<SignInModel.SignInObject> signInModels = null;
	/**
	 * Employee id of the logged-in user. It stays empty until the user-info request succeeds, so a
	 * list that arrives first matches no entry with a real id and leaves the button as laid out.
	 */
	private String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		bitmapManage = BitmapManage.getInstance(this);
		signInModels = new ArrayList<SignInModel.SignInObject>();
		// Views and the adapter must exist before the loads start, because both callbacks write to
		// them.
		initViews();
		initEvents();
		// The two requests do not wait for each other. Whichever finishes second settles the
		// button, because both paths match entries against userId.
		loadUserInfo();
		loadSignInfo();
	}
	
	/**
	 * 加载签到数据
	 */
	private void loadSignInfo() {
		String url = AppConfig.baseURL + "/api/training/getSignInList?appMasterPlanId="+getIntent().getStringExtra("appMasterPlanId");
		HttpParam param = new HttpParam("GET");
		param.setLoadLocal(true);
		param.setUrl(url);
		ModelTask task = new ModelTask(param, this, null, 3);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			
			@Override
			public void success(Object result) {
				// Clearing comes first so a response without a usable "obj" leaves no stale
				// entries in this list.
				if(signInModels != null) signInModels.clear();
				// No model class is passed to the task, so the result is handled as raw JSON text,
				// and the payload under "obj" is decoded by Gson.
				String json =  result.toString();
				try {
					JSONObject obj = new JSONObject(json);
					String str=obj.optString("obj");
					SignInModel model = new Gson().fromJson(str, SignInModel.class);
					if(model != null){
						totalPerson.setText(model.allStudents+"");
						signPeople.setText(model.hasSignCount+"");
						// The response's own list replaces the cleared one. If the response has no
						// list, this becomes null and the grid keeps its previous data.
						signInModels = model.list;
						//如果已签到显示退出，反则验证过程
						if(signInModels != null){
							for(int i=0;i<signInModels.size();i++){
								final SignInModel.SignInObject obj2 = signInModels.get(i);
								//签到人员信息匹配上当前登录人员更改签到为已签到
								if(userId != null && userId.equals(obj2.getEmployeeId())){
									// Type "1" with a courseType that is non-null, non-empty and
									// not "1" gives an enabled "退出"; for example, courseType "2"
									// allows leaving. Any other type "1" case, and type "2", gives
									// a disabled "已签到", and any other type gives an enabled "签到".
									// The loop does not stop on a match, so the last matching
									// entry wins.
									if("1".equals(obj2.getSignInType())){
										if(courseType != null && !"1".equals(courseType) && !"".equals(courseType)){
											//已签到显示退出状态
											signBtn.setText("退出");
											signBtn.setEnabled(true);
										}else{//已经签到直接不能点击
											signBtn.setText("已签到");
											signBtn.setEnabled(false);
										}
									}else if("2".equals(obj2.getSignInType())){
										signBtn.setText("已签到");
										signBtn.setEnabled(false);
									}else{
										signBtn.setText("签到");
										signBtn.setEnabled(true);
									}

								}
							}
							// The counts are set before this point, so they update even when the
							// list is null and the grid is left unchanged.
							adapter.changeDatas(signInModels);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void fail(BaseTask.RemoteTaskException ee) {
				LogUtil.e(TAG, ee.getErrorMessage());
				Toast.makeText(getApplicationContext(), ee.getErrorMessage(), Toast.LENGTH_SHORT).show();
				// Here an expired session is detected by the exact error message text; the other
				// requests check error code "-1" instead.
				if (!StringUtil.isEmpty(ee.getErrorMessage())
						&& ee.getErrorMessage().equals("登录失效，请重新登录！")) {
									Intent intent;
									intent = new Intent(SignInActivity.this,
											LoginActivity.class); 
								
									startActivity(intent);
									finishAll();
							
				}
			}

			@Override
			public void update(int jd) {
				
			}
		});
		task.setNeedShowDialog(true);
		task.execute();
	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		ibtnLeft.setOnClickListener(this);
		signBtn.setOnClickListener(this);
	}

	/**
	 * 初始化界面
	 */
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
		// Placeholder avatar shown until the user-info request fills the card.
		userImage.setImageResource(R.drawable.qd_youxiang_icon);
		Intent intent = getIntent();
		if(intent != null){
			// A missing extra leaves courseType null, which keeps a signed-in user at "已签到" with
			// no way to leave.
			courseType = intent.getStringExtra("courseType");
		}
		// The adapter starts empty; changeDatas in the list callback fills it later.
		adapter = new SignAdapter(this);
		signGrid.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if(v == ibtnLeft){
			finish();
		} else if(v == signBtn){
			// The label alone picks the action, so it must stay in step with the texts set in
			// loadSignInfo and applySignState. Any label other than "退出" sends a sign-in.
			if("退出".equals(signBtn.getText().toString())){
				exitCourse();
			}else{
				submitSignIn();
			}
		}
		
	}
	
	/**
	 * Grid adapter over SignInObject entries; its list comes from CommonListAdapter and is
	 * replaced through changeDatas.
	 */
	private class SignAdapter extends CommonListAdapter{
		private Context cxt;
		private LayoutInflater lyInflater;
		
		public SignAdapter(Context cxt) {
			super();
			this.cxt = cxt;
			lyInflater = LayoutInflater.from(cxt);
		}
		
		@Override
		public View bindView(int position, View contentView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled cell carries its ViewHolder in the tag, which skips repeated findViewById
			// lookups.
			if(contentView == null){
				viewHolder = new ViewHolder();
				contentView = lyInflater.inflate(R.layout.item_sign_in, parent,false);
				viewHolder.image = (CircularImage) contentView.findViewById(R.id.item_sign_image);
				viewHolder.imageMark = (ImageView) contentView.findViewById(R.id.item_sign_image_mark);
				viewHolder.username = (TextView) contentView.findViewById(R.id.item_sign_name);
				viewHolder.loginId = (TextView) contentView.findViewById(R.id.item_sign_employee);
				contentView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) contentView.getTag();
			}
			
			final SignInModel.SignInObject obj = (SignInModel.SignInObject) this.list.get(position);

			if(bitmapManage == null) bitmapManage = BitmapManage.getInstance(cxt);
			// A null or empty head URL falls back to the default icon, so a recycled cell never
			// keeps the previous attendee's picture.
			if(obj.getUserHead() != null && !obj.getUserHead().equals("")){
				PicassoUtil.loadImg(obj.getUserHead(), viewHolder.image);
			}else{
				viewHolder.image.setImageResource(R.drawable.qd_youxiang_icon);
			}
			// Every field, including the sign mark below, is set on each bind so recycled cells
			// show only their own entry. The mark appears only for type "1", while the button
			// logic also treats "2" as signed.
			viewHolder.username.setText(obj.getUserName());
			viewHolder.loginId.setText(obj.getEmployeeId());
			//签到标识(1为签到)
			if("1".equals(obj.getSignInType()))
				viewHolder.imageMark.setVisibility(View.VISIBLE);
			else
				viewHolder.imageMark.setVisibility(View.GONE);
			
			return contentView;
		}
		
		private final class ViewHolder{
			private CircularImage image;
			private ImageView imageMark;
			private TextView username;
			private TextView loginId;
		}
	}
	/**
	 * 签到
	 */
	private void submitSignIn() {
		// Posts the sign-in for the plan. On err_code "0" it reloads both requests so the button
		// and grid reflect the server, and it sets RESULT_OK for the calling activity.
		String url = AppConfig.baseURL + "/api/training/updateSignInType?appMasterPlanId="+getIntent().getStringExtra("appMasterPlanId");
		HttpParam param = new HttpParam("GET");
		param.setUrl(url);
		ModelTask task = new ModelTask(param, this, null, 3);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			
			@Override
			public void success(Object result) {
				// The result must be a String with an "error" object. A missing object or field
				// lands in the catch, which re-enables the button.
				String json = (String) result;
				try {
					JSONObject obj = new JSONObject(json).getJSONObject("error");
					if ("0".equals(obj.getString("err_code"))) {
						loadSignInfo();
						loadUserInfo();
						setResult(RESULT_OK);
					}else {
						Toast.makeText(SignInActivity.this, obj.getString("err_msg"), Toast.LENGTH_SHORT).show();
						signBtn.setEnabled(true);
					}
				} catch (JSONException e) {
					signBtn.setEnabled(true);
					LogUtil.e(TAG, e.getMessage());
				}
			}
			
			@Override
			public void fail(BaseTask.RemoteTaskException ee) {
				showToastShort(ee.getErrorMessage());
				// Here session expiry is recognised by error code "-1"; the message is shown first
				// in every case.
				if (!StringUtil.isEmpty(ee.getErrorCode())
						&& ee.getErrorCode().equals("-1")) {
									Intent intent;
									intent = new Intent(SignInActivity.this,
											LoginActivity.class); 
								
									startActivity(intent);
									finishAll();
							}
			}

			@Override
			public void update(int jd) {
				
			}
		});
		task.setNeedShowDialog(true);
		task.execute();
	}
	/**
	 * 退出
	 */
	private void exitCourse() {
		// Sends the leave request. On success it reloads both requests so the button returns to
		// the server's state. Unlike sign-in, it sets no activity result, shows no toast on a
		// failure with another code, and ignores a malformed reply.
		String url = AppConfig.baseURL + "/api/training/signInExit?appMasterPlanId="+getIntent().getStringExtra("appMasterPlanId");
		HttpParam param = new HttpParam("GET");
		param.setUrl(url);
		ModelTask task = new ModelTask(param, this, null, 3);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			
			@Override
			public void success(Object result) {
				String json = (String) result;
				try {
					JSONObject obj = new JSONObject(json).getJSONObject("error");
					if ("0".equals(obj.getString("err_code"))) {
						loadSignInfo();
						loadUserInfo();
					}else {
						Toast.makeText(SignInActivity.this, obj.getString("err_msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}
			
			@Override
			public void fail(BaseTask.RemoteTaskException ee) {
				if (!StringUtil.isEmpty(ee.getErrorCode())
						&& ee.getErrorCode().equals("-1")) {
									Intent intent;
									intent = new Intent(SignInActivity.this,
											LoginActivity.class); 
								
									startActivity(intent);
									finishAll();
							}
			}

			@Override
			public void update(int jd) {
				
			}
		});
		task.setNeedShowDialog(true);
		task.execute();
	}
	
	private void loadUserInfo() {
		HttpParam param = new HttpParam("GET");
		param.setUrl(AppConfig.baseURL + "/api/loginMgt/getUserInfo");
		// Passing UserInfoModel.class makes the task deliver an already decoded UserInfoModel,
		// which success casts directly.
		ModelTask task = new ModelTask(param, this,UserInfoModel.class,
				2);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

			@Override
			public void success(Object result) {
				userInfoModel = (UserInfoModel) result;
				updateUI();
			}

			@Override
			public void fail(BaseTask.RemoteTaskException ee) {
				if (!StringUtil.isEmpty(ee.getErrorCode())
						&& ee.getErrorCode().equals("-1")) {
								
									Intent intent = new Intent(SignInActivity.this,
											LoginActivity.class);
									startActivity(intent);
									finishAll();
							
				}
			}

			@Override
			public void update(int jd) {

			}
		});
		task.setNeedShowDialog(true);
		task.execute();
	}

	/**
	 * Called only after a successful user-info load, so userInfoModel is set here.
	 */
	protected void updateUI() {
		PicassoUtil.loadImg(userInfoModel.getUser_head(), userImage,
				R.drawable.qd_youxiang_icon);
			userName.setText(userInfoModel.getUserName());
			userDesc.setText(userInfoModel.getLoginId());
			this.userId = userInfoModel.getEmployeeId();
			// This reapplies the button state in case the list arrived before userId was known.
			applySignState();
	}

	/**
	 * Uses the same rules as the list callback, merged into one branch chain. For example, type
	 * "2" always gives a disabled "已签到", whatever courseType is. The last matching entry decides.
	 */
	private void applySignState() {
		// Before the list arrives, signInModels is the empty list from onCreate, so the loop just
		// does nothing. Null appears only after a response without a list.
		if(signInModels == null || userId == null) return;
		for(SignInModel.SignInObject o : signInModels){
			if(!userId.equals(o.getEmployeeId())) continue;
			if("1".equals(o.getSignInType()) && courseType != null && !"1".equals(courseType) && !"".equals(courseType)){
				signBtn.setText("退出");
				signBtn.setEnabled(true);
			}else if("1".equals(o.getSignInType()) || "2".equals(o.getSignInType())){
				signBtn.setText("已签到");
				signBtn.setEnabled(false);
			}else{
				signBtn.setText("签到");
				signBtn.setEnabled(true);
			}
		}
	}
}

/*
 * Shows and edits the signed-in user's profile. loadUserInfo fetches it through a ModelTask, and
 * updateUI copies the model into the views and into the id fields that modifyInfo later posts
 * back. Area and supervisor are picked in SelectAreaActivity, and onActivityResult overwrites
 * those ids with what comes back; gender is picked from a list dialog. The avatar path goes
 * through SelectPopWindow, which asks for camera and storage permission and then opens the camera
 * or gallery; onActivityResult decodes a downsampled bitmap, shows it, and hands the file path to
 * uploadHeadIcon.
 */
package com.torriNo.me;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.components.AlertDialogUtil;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.httpUtils.HttpUtil;
import com.renrelin.frame.utils.BitmapManage;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.FileUtils;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.components.CircularImage;
import com.torriNo.components.YZHorizontalProgressBar;
import com.torriNo.main.LoginActivity;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.me.model.UserInfoModel;
import com.torriNo.tutoring.ImagePagerActivity;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.GsonUtil;
import com.torriNo.utils.JumpActivityUtil;
import com.torriNo.utils.PicassoUtil;
import com.torriNo.utils.SharedPreferUtil;
import com.torriNo.utils.ToastUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class UserInfoSettingActivity extends CommonActivity implements View.OnClickListener{

	
	private static final String TAG="UserInfoSettingActivity";
	private ImageButton ibtnLeft=null;
	private TextView tvTitle=null;
	private TextView tv_userinfo_setting_address = null;
	/**
	 * Stays null until loadUserInfo succeeds, so the view-large-avatar branch in SelectPopWindow
	 * checks it before use.
	 */
	private UserInfoModel userInfoModel=null;
	private CircularImage imgUser=null;
	private LinearLayout llUploadIcon=null;
	private TextView etUserName=null;
	private TextView tvArea=null;
	private EditText etJobTitle=null;
	private TextView tvSex=null;
	private EditText etPhone=null;
	private EditText etMail=null;
	private TextView tvManager=null;
	private Button btnSave=null;
	private BitmapManage bitmapManage=null;
	
	/**
	 * These four ids and names start empty, are seeded by updateUI, and can be overwritten by
	 * onActivityResult; modifyInfo sends whatever they hold at save time.
	 */
	private String areaId="";
	private String areaName="";	
	private String employeeId="";
	private String upperEmployeeId="";
	private String employeeUserName="";
	/**
	 * Read in onCreate and used only by the address-list click, which appends it to the web page
	 * URL.
	 */
	private String token;
	
	/**
	 * Both views are inflated fresh in each upload's onStart and updated by onProgress.
	 */
	private YZHorizontalProgressBar mProgressBar;
	private TextView maxText;
	
	/**
	 * Request codes for the two image sources; onActivityResult looks at them only when the result
	 * code is RESULT_OK.
	 */
	private final static int PICK_FROM_CAMERA = 1;
	private final static int PICK_FROM_FILE = 2;
	private Dialog proDialog;
	
	/**
	 * The labels are compared literally elsewhere: updateUI writes index 0 for sex "1", and
	 * modifyInfo maps index 0 back to 1 and anything else to 0.
	 */
	private String[] sexs = {"男","女"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_setting);
		bitmapManage=BitmapManage.getInstance(this);
		
		initViews();
		initEvents();	
		loadUserInfo();
		token=SharedPreferUtil.getString("TorriNo","access_token");
	}
	
	private void initViews(){
		ibtnLeft=(ImageButton)findViewById(R.id.ibtn_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		tvTitle=(TextView)findViewById(R.id.tv_top_title);
		tvTitle.setText("个人信息设置");
		
		imgUser=(CircularImage)findViewById(R.id.iv_userinfo_setting_icon);
		llUploadIcon=(LinearLayout)findViewById(R.id.ll_userinfp_setting_upload);
		etUserName=(TextView)findViewById(R.id.et_userinfo_setting_name);
		tvArea=(TextView)findViewById(R.id.tv_userinfo_setting_area);
		etJobTitle=(EditText)findViewById(R.id.et_userinfo_setting_jobtitle);
		tvSex=(TextView)findViewById(R.id.tv_userinfo_setting_sex);
		etPhone=(EditText)findViewById(R.id.et_userinfo_setting_phone);
		etMail=(EditText)findViewById(R.id.et_userinfo_setting_email);
		tvManager=(TextView)findViewById(R.id.tv_userinfo_setting_manager);
		btnSave=(Button)findViewById(R.id.btn_userinfo_setting_save);
		tv_userinfo_setting_address = (TextView) findViewById(R.id.tv_userinfo_setting_address);
	}

	/**
	 * All seven views share this activity as their listener, and onClick tells them apart by
	 * identity.
	 */
	private void initEvents() {
		ibtnLeft.setOnClickListener(this);
		llUploadIcon.setOnClickListener(this);
		tvArea.setOnClickListener(this);
		tvManager.setOnClickListener(this);
		tvSex.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		tv_userinfo_setting_address.setOnClickListener(this);
	}
	
	/**
	 * 加载个人资料
	 */
	private void loadUserInfo(){
		HttpParam param=new HttpParam("GET");
		param.setLoadLocal(true);
		param.setUrl(AppConfig.baseURL + "/api/person/getUserInfo");
		ModelTask mTask=new ModelTask(param, this, null, 3);
		mTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			
			@Override
			public void update(int arg0) {
				
			}
			
			@Override
			public void success(Object obj) {
				try {
					JSONObject object=new JSONObject(obj.toString());
					// optJSONObject gives null when "obj" is absent or not an object, so the null
					// check below covers both cases.
					object = object.optJSONObject("obj");
					if(object!=null&&object.length()>0){
						userInfoModel=GsonUtil.getGsonObject(object.toString(), UserInfoModel.class);
						updateUI();
					}else {
						ToastUtils.showShort("获取数据失败");
					}
				} catch (Exception e) {
					LogUtil.e(TAG, String.valueOf(e.getMessage()));
					ToastUtils.showShort("获取数据失败");
				}
			}
			
			@Override
			public void fail(BaseTask.RemoteTaskException exception) {
				showToastShort(exception.getErrorMessage());
				// Only this exact login-expired message leads to the login screen and closes the
				// activities; any other error is only shown as a toast.
				if(!StringUtil.isEmpty(exception.getErrorMessage())&& exception.getErrorMessage().equals("登录失效，请重新登录！")){
					Intent intent = new Intent(UserInfoSettingActivity.this, LoginActivity.class);
					startActivity(intent);
					finishAll();
				}
			}
		});
		mTask.setNeedShowDialog(true);
		mTask.setDialogText("正在加载个人资料...");
		mTask.execute();
	}
	/**
	 * Sex "1" shows the first label, and any other value shows the second. employeeUserName is
	 * seeded from the supervisor name, so saving without reselecting sends the existing name.
	 */
	private void updateUI(){
		
		PicassoUtil.loadImg(userInfoModel.getUser_head(), imgUser);
		
		etUserName.setText(userInfoModel.getUserName());	
		
		tvArea.setText(userInfoModel.getAreaName());
		etJobTitle.setText(userInfoModel.getPosition());	
		if(userInfoModel.getSex().equals("1"))	
			tvSex.setText("男");
		else
			tvSex.setText("女");
		
		tvManager.setText(userInfoModel.getSupervisor());
		etPhone.setText(userInfoModel.getMobilePhone());
		etMail.setText(userInfoModel.getUserMail());
		
		areaId=userInfoModel.getAreaId();
		employeeId=userInfoModel.getEmployeeId();
		upperEmployeeId=userInfoModel.getUpperEmployeeId();
		employeeUserName=userInfoModel.getSupervisor();
	}

	@Override
	public void onClick(View v) {
		if(v==ibtnLeft){
			finish();
		}else if(v==llUploadIcon){
			SelectPopWindow popWindow=new SelectPopWindow(this);
			popWindow.showAtLocation(llUploadIcon, Gravity.BOTTOM, 0, 0);
		}else if(v==tvArea){
			Intent intent=new Intent(this,SelectAreaActivity.class);
			intent.putExtra("type", "area");
			startActivityForResult(intent, 10);
		}else if(v==tvManager){
			Intent intent=new Intent(this,SelectAreaActivity.class);
			intent.putExtra("type", "manager");
			startActivityForResult(intent, 10);
		}else if(v==tvSex){
			AlertDialog.Builder d = new AlertDialog.Builder(this);
	        d.setTitle("选择性别");
	        d.setItems(sexs, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	tvSex.setText(sexs[which]);
	            }
	        });
	        d.show();
		}else if(v==btnSave){
			modifyInfo();
		}else if(v==tv_userinfo_setting_address){
			Bundle bundle = new Bundle();
			bundle.putString("url", AppConfig.baseURL + "/vue/index.html#/addressList?token="+token);
			JumpActivityUtil.Jump(UserInfoSettingActivity.this, WebViewActivity.class, bundle);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==10){
			areaId=data.getStringExtra("areaId");
			areaName=data.getStringExtra("areaName");			
			tvArea.setText(areaName);
		}else if(resultCode==11){
			upperEmployeeId=data.getStringExtra("employeeID");
			employeeUserName=data.getStringExtra("employeeUserName");			
			tvManager.setText(employeeUserName);
		}else if(resultCode == Activity.RESULT_OK){
            Uri uri = null;
            if (requestCode == PICK_FROM_CAMERA) {
                // The camera was told to write to this same fixed file, so the photo is read from
                // disk rather than from data.
                uri = Uri.fromFile(new File(FileUtils.getAppImageFilePath(this)+"pic.png"));
            } else if (requestCode == PICK_FROM_FILE) {
                uri = data.getData();
                // A gallery pick returns a content URI, so the DATA column is queried for a file
                // path. If the query gives no cursor, the URI's own path is used instead.
                String[] proj = { MediaStore.Images.Media.DATA };  
                Cursor actualimagecursor = managedQuery(uri, proj, null, null, null); 
                String img_path;
                if (actualimagecursor != null) {  
                    int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
                    actualimagecursor.moveToFirst();  
                    img_path = actualimagecursor.getString(actual_image_column_index);  
                }else {
					img_path=data.getData().getPath();
				}
                if(img_path == null){
                    ToastUtils.showShort("图片读取失败");
                    return;
                }
                uri=Uri.fromFile(new File(img_path));
            }
            if(uri == null){
                return;
            }
            // Decoding happens in two passes. The first reads only the dimensions, and the second
            // decodes with a sample size chosen so the bitmap has at most about 256 × 1024 pixels.
            BitmapFactory.Options opts=new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uri.getPath(),opts);
            opts.inSampleSize=computeInitialSampleSize(opts,-1,256*1024);
            opts.inJustDecodeBounds = false;      
            Bitmap bitmap=BitmapFactory.decodeFile(uri.getPath(),opts);
            if(bitmap == null){
                ToastUtils.showShort("图片读取失败");
                return;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            imgUser.setImageBitmap(bitmap);
			// The upload sends the original file at this path, not the downsampled bitmap shown on
			// screen.
			uploadHeadIcon(uri.getPath());
        }
	}

    /**
     * A value of -1 for either limit means no limit. lowerBound is the smallest step that keeps w
     * × h / step² within maxNumOfPixels. For 4000 × 3000 and 262144: sqrt(45.78) = 6.77, which
     * rounds up to 7. upperBound is the largest step that keeps both sides at or above
     * minSideLength, or 128 when that is -1. With minSideLength 500 and no pixel limit, the same
     * image gives min(8, 6) = 6, and lowerBound is 1, so 6 is returned.
     */
    public static int computeInitialSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
        final double w = options.outWidth;
        final double h = options.outHeight;
        final int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        final int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),Math.floor(h / minSideLength));

        // If the two limits conflict, the pixel cap wins.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        }else if (minSideLength == -1){
            return lowerBound;
        }else {
            return upperBound;
        }
    }
	
    /**
     * A full-width popup anchored at the bottom with three buttons and a translucent backdrop. A
     * new one is built on each tap of the upload row, so its button labels always start in their
     * initial state.
     */
    class SelectPopWindow extends PopupWindow implements View.OnClickListener{
    	private Button btnChange,btnView,btnCancel=null;
    	private View view=null;
    	private Context mContext=null;
    	public SelectPopWindow(Context mContext) {
			super(mContext);
			this.mContext=mContext;
			this.view=LayoutInflater.from(this.mContext).inflate(R.layout.select_popwindow, null);
			btnChange=(Button)view.findViewById(R.id.btn_popup_change_icon);
			btnView=(Button)view.findViewById(R.id.btn_popup_view_icon);					
			btnCancel=(Button)view.findViewById(R.id.btn_popup_cancel);
			this.setContentView(view);
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setFocusable(true);
			ColorDrawable dw=new ColorDrawable(0xb0000000);
			this.setBackgroundDrawable(dw);
			view.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The y position is relative to the popup's root view. A release above the top
					// of pop_layout counts as a tap on the backdrop. Returning true consumes every
					// touch, including those inside the panel.
					int height=view.findViewById(R.id.pop_layout).getTop();
					int y=(int)event.getY();
					if(event.getAction()==MotionEvent.ACTION_UP){
						if(y<height){
							dismiss();
						}
					}
					return true;
				}
			});
			btnChange.setOnClickListener(this);
			btnView.setOnClickListener(this);
			btnCancel.setOnClickListener(this);
		}
		@SuppressLint("NewApi")
		@Override
		public void onClick(final View v) {
			if (v == btnCancel) {
				dismiss();
				return;
			}
			// 申请相机和存储权限
			RxPermissions.getInstance(UserInfoSettingActivity.this)
					.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
					.subscribe(new Action1<Boolean>() {
						@Override
						public void call(Boolean aBoolean) {
							if (aBoolean) {
								Log.i("permissions", "android.permission.READ_CALENDAR：获取成功");
								//选择第一个按钮的时候
								if (v == btnChange){
									//当第一个为更换头像的时候，重新为按钮赋值
									if (btnChange.getText().toString().equals("更换头像")){
										btnChange.setText("拍照");
										btnView.setText("从相册选择");
									}else{
										Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										// The camera output goes through the FileProvider
										// authority packageName + ".fileprovider" to the same
										// pic.png file that onActivityResult decodes.
										intent.putExtra(MediaStore.EXTRA_OUTPUT,FileProvider.getUriForFile(UserInfoSettingActivity.this, getPackageName() + ".fileprovider", new File(FileUtils.getAppImageFilePath(UserInfoSettingActivity.this) + "pic.png")));
										try {
											intent.putExtra("return-data", true);
											startActivityForResult(intent, PICK_FROM_CAMERA);
										} catch (ActivityNotFoundException e) {
											AlertDialogUtil.showDialog(UserInfoSettingActivity.this, "温馨提示", "该手机摄像头存在问题！");
										}
										dismiss();
									}
								} else if (v == btnView){
									// While the view button still has its initial label, it opens
									// ImagePagerActivity with a one-element URL list at index 0.
									// After relabelling it starts a gallery pick that returns
									// PICK_FROM_FILE.
									if (btnView.getText().toString().equals("查看头像大图")) {
										if (userInfoModel == null) {
											ToastUtils.showShort("获取数据失败");
											dismiss();
											return;
										}
										List<String> list = new ArrayList<>();
										list.add(userInfoModel.getUser_head());
										Intent intent = new Intent(UserInfoSettingActivity.this, ImagePagerActivity.class);
										intent.putExtra("image_urls", (Serializable) list);
										intent.putExtra("image_index", 0);
										startActivity(intent);
									}
									else {
										Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
										startActivityForResult(i, PICK_FROM_FILE);
									}
									dismiss();
								}
							}
							else {
								Toast.makeText(UserInfoSettingActivity.this, "未开启相机权限，请到设置中打开相机权限", Toast.LENGTH_LONG).show();
							}
						}
					});

		}
    }
    
    /**
     * Posts the file as a multipart field "attachFileName" with type "0". The session cookie from
     * HttpUtil is sent as a header and the access token in the query string. onStart opens a
     * progress dialog that cannot be cancelled, and either onSuccess or onFailure closes it.
     */
    private void uploadHeadIcon(String filePath){
    	try {
    		AsyncHttpClient client = new AsyncHttpClient();  
        	client.addHeader("Cookie",HttpUtil.getSessionId());
    		RequestParams params = new RequestParams();
        	params.put("attachFileName", new File(filePath));
        	params.put("type", "0");    		
        	client.post(AppConfig.baseURL + "/api/person/uploadAttach?token="
					+ SharedPreferUtil.getString("TorriNo", "access_token"), params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					View view = LayoutInflater.from(UserInfoSettingActivity.this).inflate(R.layout.progress_bar_horizontal, null, false);
					mProgressBar = (YZHorizontalProgressBar) view.findViewById(R.id.horizontalProgressBar);
					maxText = (TextView) view.findViewById(R.id.maxText);
					maxText.setText("0/" + String.valueOf(100));
					mProgressBar.setMax(100);
					mProgressBar.setProgress(0);

					proDialog = new AlertDialog.Builder(UserInfoSettingActivity.this).create();
					// The dialog is shown before its window gets the size and content view,
					// because an AlertDialog installs its own content when first shown and would
					// replace a view set earlier.
					proDialog.show();
					proDialog.setCancelable(false);
					proDialog.setCanceledOnTouchOutside(false);
					// Makes the dialog as wide as the screen, with its height set by the inflated
					// layout.
					int width = DeviceUtil.getScreenPixels(UserInfoSettingActivity.this).widthPixels;
					proDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
					proDialog.getWindow().setContentView(view);
				}
				@Override
				public void onProgress(long bytesWritten, long totalSize) {
					super.onProgress(bytesWritten, totalSize);
					// Skips zero-byte reports and an unknown total. The percentage is computed in
					// long arithmetic before the cast, so 512000 of 2048000 gives 25.
					if ((int) bytesWritten != 0 && totalSize > 0) {
						maxText.setText(bytesWritten * 100 / totalSize + "% / 100%");
						mProgressBar.setProgress((int) (bytesWritten * 100 / totalSize));
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					if (proDialog != null) {
						proDialog.dismiss();
					}
					showToastShort("上传失败");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (proDialog != null) {
						proDialog.dismiss();
					}
					showToastShort("更新头像成功!");
				}
			});
    	} catch (Exception e) {
		}
    }
    
    //提交修改的个人资料
    private void modifyInfo(){
    	if (StringUtil.isEmpty(etPhone.getText().toString())) {
			ToastUtils.showShort("请输入手机号码");
			return;
		} else {
			if (etPhone.getText().toString().length() != 11) {
				ToastUtils.showShort("请输入正确的手机号码");
				return;
			}
		}
		if (StringUtil.isEmpty(etMail.getText().toString())) {
			ToastUtils.showShort("请输入邮箱");
			return;
		}
      	// Only the first gender label maps to 1; anything else, including text never changed from
      	// a failed load, maps to 0.
      	int sex=0;
    	if(tvSex.getText().toString().equals("男")){
    		sex=1;
    	}
    	
    	JSONObject object = new JSONObject();
    	JSONObject userObject = new JSONObject();
    	try {
    		 userObject.put("employeeId", employeeId);
    		 userObject.put("userName", etUserName.getText().toString());
    		 userObject.put("sex", sex);
    		 userObject.put("mobilePhone", etPhone.getText().toString());
    		 userObject.put("upperEmployeeId", upperEmployeeId);
    		 userObject.put("areaId", areaId);
    		 userObject.put("userMail", etMail.getText().toString());
    		 userObject.put("jobTitle", etJobTitle.getText().toString());
    		 
    		 object.put("userInfo", userObject);
    	} catch (JSONException e) {
			LogUtil.e(TAG, e.getMessage());
		}
    	
    	// The profile is sent as form parameters. These include the supervisor's display name and
    	// the current id fields, which may have been replaced through onActivityResult.
    	HttpParam param=new HttpParam("POST");
    	param.setUrl(AppConfig.baseURL + "/api/person/updateUserInfo");
    	param.setParam("employeeId", employeeId);
    	param.setParam("userName", etUserName.getText().toString());
    	param.setParam("sex", sex+"");
    	param.setParam("mobilePhone", etPhone.getText().toString());
    	param.setParam("supervisor", employeeUserName);
    	param.setParam("upperEmployeeId", upperEmployeeId);
    	param.setParam("areaId", areaId);
    	param.setParam("userMail", etMail.getText().toString());
    	param.setParam("jobTitle", etJobTitle.getText().toString());
    	
    	 ModelTask mTask=new ModelTask(param, this, null, 3);
    	 mTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			
			@Override
			public void update(int arg0) {
				
			}
			
			@Override
			public void success(Object obj) {
				// After a successful save, the chosen supervisor name and id are written to the
				// inherited sharedPreferences, so the stored copy matches what was sent.
				sharedPreferences.edit().putString("supervisor", employeeUserName).commit();
				sharedPreferences.edit().putString("upperId", upperEmployeeId).commit();
				showToastShort("修改成功!");
			}
			
			@Override
			public void fail(BaseTask.RemoteTaskException exception) {
				LogUtil.e(TAG, exception.getErrorMessage());
				showToastShort(exception.getErrorMessage());
				// Same login-expired handling as in loadUserInfo: only this exact message leads to
				// the login screen and closes the activities.
				if(!StringUtil.isEmpty(exception.getErrorMessage())&& exception.getErrorMessage().equals("登录失效，请重新登录！")){
					Intent intent = new Intent(UserInfoSettingActivity.this, LoginActivity.class);
					startActivity(intent);
					finishAll();
				}
			}
		});
    	 mTask.setNeedShowDialog(true);
    	 mTask.setDialogText("正在修改个人资料");
    	 mTask.execute();
    }
}

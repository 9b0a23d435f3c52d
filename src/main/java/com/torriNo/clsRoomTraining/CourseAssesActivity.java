/*
 * Lets the user rate a training plan's class with stars and two free-text fields, then posts the
 * rating to the server. onCreate reads a prefilled assessment model and the plan id from the
 * launching Intent. initView copies the model's star, content and suggest values into the widgets.
 * A submit click checks the rating and calls submitAssess, which POSTs planId, star, content and
 * suggest. On a parsed reply the activity returns RESULT_OK to its caller and closes; on failure
 * it shows the error and, for an expired login, opens the login screen.
 */
package com.torriNo.clsRoomTraining;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.asyTask.BaseTask.OnFinishTaskListener;
import com.renrelin.frame.asyTask.BaseTask.RemoteTaskException;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.clsRoomTraining.models.AssesDetailModel;
import com.torriNo.main.LoginActivity;
import com.torriNo.utils.CommonActivity;
import com.torriNo.genneral.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseAssesActivity extends CommonActivity implements
		OnClickListener {

	 
	private EditText etReport;
	private EditText etReview;
	private RatingBar rabGrade;
	private Button btnSubmit;

	private ImageButton ibtnLeft;
	private TextView tvTitle;
	private String planId;
	/**
	 * Prefilled assessment passed in by the caller; initView dereferences it without a null check,
	 * so the "model" extra must be present.
	 */
	private AssesDetailModel model;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because the framework rejects
		// window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_course_assess);
		Intent intent=getIntent();
		if (intent!=null) {
			model=(AssesDetailModel) intent.getSerializableExtra("model");
			planId=intent.getStringExtra("planId");
		}
		initView();
		initEvent();
	}
	private void initView(){
		ibtnLeft=(ImageButton) findViewById(R.id.ibtn_left);
		tvTitle=(TextView) findViewById(R.id.tv_top_title);
		btnSubmit=(Button) findViewById(R.id.btn_course_assess_submit);
		ibtnLeft.setVisibility(View.VISIBLE);
		tvTitle.setText("课堂评估");
		rabGrade=(RatingBar) findViewById(R.id.rab_grade);
		etReport=(EditText) findViewById(R.id.et_course_report);
		etReview=(EditText) findViewById(R.id.et_teacher_review);
		// This is the first use of model; its star, content and suggest values seed the form so an
		// existing assessment can be edited.
		rabGrade.setRating(Float.valueOf(model.getStar()));
		if (model.getContent()!=null) {
			etReport.setText(model.getContent());
		}
		if (model.getSuggest()!=null) {
			etReview.setText(model.getSuggest());
		}
	}
	private void initEvent(){
		ibtnLeft.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	   
	}
	private void submitAssess(Float star,String content,String suggest){
		HttpParam param=new HttpParam("POST");
		param.setUrl(AppConfig.baseURL + "/api/training/assessment");
		param.setParam("planId", planId);
		// The float rating is sent as its text form, so a rating of 3 is posted as "3.0".
		param.setParam("star", star+"");
		param.setParam("content", content);
		param.setParam("suggest", suggest);
		// No model class is given, so success receives the raw response, which is cast to a String
		// below.
		ModelTask asyTask=new ModelTask(param, CourseAssesActivity.this, null, 3);
		asyTask.setOnFinishTaskListener(new OnFinishTaskListener() {
			
			@Override
			public void update(int data) {
				
				
			}
			
			@Override
			public void success(Object data) {
				String result=(String) data;
				
				try {
					JSONObject jo=new JSONObject(result);
					// The reply must have the shape {"error":{"err_code":..,"err_msg":..}}; a
					// missing key throws JSONException, which is only printed, so the activity
					// stays open.
					jo=jo.getJSONObject("error");
					String err_code=jo.getString("err_code");
					String err_msg=jo.getString("err_msg");
					// The message is toasted only when err_code is "0"; any other code still falls
					// through to set RESULT_OK and finish.
					if ("0".equals(err_code)) {
						Toast.makeText(CourseAssesActivity.this, err_msg, Toast.LENGTH_SHORT)
						.show();
						
					}
					Log.e("提交日志", err_msg);
					CourseAssesActivity.this.setResult(Activity.RESULT_OK);
					CourseAssesActivity.this.finish();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void fail(RemoteTaskException exception) {
				Toast.makeText(getApplicationContext(), exception.getErrorMessage(),
						Toast.LENGTH_SHORT).show();
				// Matches the exact server text for an expired login; only that case opens
				// LoginActivity and calls finishAll.
				if (!StringUtil.isEmpty(exception.getErrorMessage())&&exception.getErrorMessage().equals("登录失效，请重新登录！")) {
    				Intent intent=new Intent(CourseAssesActivity.this,LoginActivity.class);
    	        	startActivity(intent);
    	        	finishAll();
    			}
			}
		});
		asyTask.setNeedShowDialog(true);
		asyTask.execute();
	}
	@Override
	public void onClick(View v) {
		if (v==ibtnLeft) {
			finish();
		}else if (v==btnSubmit) {
			float star=rabGrade.getRating();
			String content=etReport.getText().toString().trim();
			String suggest=etReview.getText().toString().trim();
			// An untouched RatingBar reports 0, so this check blocks submitting without a star;
			// empty text fields pass and are sent as empty strings.
			if (star<=0) {
				Toast.makeText(CourseAssesActivity.this, "请选择评价星级!", Toast.LENGTH_SHORT)
				.show();
				return;
			}
			
			submitAssess(star, content, suggest);
			
		}
	}

}

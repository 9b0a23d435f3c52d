/*
 * Shows a student's analysis report for one plan: rounded accuracy and activeness numbers, two
 * semicircle gauges, and formula lines built from counts the server returns. onCreate reads planId
 * from the intent, binds the views, and starts one asynchronous request whose success passes the
 * decoded StuAnalyzeModel to initData. A failure shows the message in a toast. When the message is
 * the session-expired text, the code opens LoginActivity and calls finishAll.
 */
package com.torriNo.clsRoomTraining;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.clsRoomTraining.models.StuAnalyzeModel;
import com.torriNo.components.circle.SemiCircleView;
import com.torriNo.main.LoginActivity;
import com.torriNo.utils.CommonActivity;
import com.torriNo.genneral.config.AppConfig;

import java.math.BigDecimal;

/**
 * 学员分析报告
 */
public class StudentAnalyzeReportActivity extends CommonActivity implements View.OnClickListener{
	private ImageButton ibtnLeft;
	private TextView tvAccuacy;
	private TextView tvActiveness;
	private SemiCircleView semiviewAccuracy;
	/**正确率布局*/
	private RelativeLayout rlSemiAccuracy;
	private SemiCircleView semiviewActiveness;
	private RelativeLayout rlSemiActiveness;
	/**内容ID*/
	private String planId;
	private TextView tvw_correct_rate;
	private TextView tvw_liveness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_student_analyze_report);

		Intent intent = getIntent();
		if(intent != null){
			planId = intent.getStringExtra("planId");
		}
		// initView must run before loadData because the success callback writes to these views.
		initView();
		loadData();
		initEvent();
	}

	private void initView() {
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
		tvAccuacy = (TextView) findViewById(R.id.tv_accuracy);
		tvActiveness = (TextView) findViewById(R.id.tv_activeness);
		semiviewAccuracy = (SemiCircleView) findViewById(R.id.semicircleview_accuracy);
		rlSemiAccuracy = (RelativeLayout) findViewById(R.id.rl_semi_accuracy);
		semiviewActiveness = (SemiCircleView) findViewById(R.id.semicircleview_activeness);
		rlSemiActiveness = (RelativeLayout) findViewById(R.id.rl_semi_activeness);

		 // One LayoutParams sized to the outer-ring drawable's intrinsic width and height is
		 // shared by both gauges and their overlay layouts, so all four views get the same pixel
		 // size.
		 Drawable drawable = getResources().getDrawable(R.drawable.xyfx_yibiao_waixian);
		android.widget.FrameLayout.LayoutParams params = new  FrameLayout.LayoutParams(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
		 semiviewAccuracy.setLayoutParams(params);
		 rlSemiAccuracy.setLayoutParams(params);
		 
		 semiviewActiveness.setLayoutParams(params);
		 rlSemiActiveness.setLayoutParams(params);
		 tvw_correct_rate = (TextView) findViewById(R.id.tvw_correct_rate);
		 tvw_liveness = (TextView) findViewById(R.id.tvw_liveness);
	}

	/**
	 * 初始化事件监听
	 */
	private void initEvent() {
		ibtnLeft.setOnClickListener(this);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		HttpParam param = new HttpParam("GET");
		// A missing planId extra leaves planId null, and string concatenation puts the text "null"
		// into the query.
		param.setUrl(AppConfig.baseURL + "/api/training/getAnalysisReport?planId="+planId);
		// Passing StuAnalyzeModel.class makes success receive the decoded model directly.
		ModelTask task = new ModelTask(param, this,StuAnalyzeModel.class,
				2);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

			@Override
			public void success(Object result) {
				StuAnalyzeModel meAnalyzeModel = (StuAnalyzeModel) result;
				initData(meAnalyzeModel);
			}

			@Override
			public void fail(BaseTask.RemoteTaskException ee) {
				Toast.makeText(getApplicationContext(), ee.getErrorMessage(), Toast.LENGTH_SHORT).show();
				if (!StringUtil.isEmpty(ee.getErrorMessage())
						&& ee.getErrorMessage().equals("登录失效，请重新登录！")) {
									Intent intent;
									intent = new Intent(StudentAnalyzeReportActivity.this,
											LoginActivity.class); 
									startActivity(intent);
									finishAll();
				}
			}

			@Override
			public void update(int jd) {

			}
		});
		// No progress dialog is shown for this load.
		task.setNeedShowDialog(false);
		task.execute();
	}
	
	private void initData(StuAnalyzeModel meModel) {
		//将小数的百分比转为四舍五入的百分比整数
		Integer percent = Integer.valueOf(new BigDecimal((meModel.getPercent()==null)?"0":meModel.getPercent()).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
		Integer avtive = Integer.valueOf(new BigDecimal((meModel.getActive()==null)?"0":meModel.getActive()).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
		tvAccuacy.setText(percent+"");
		tvActiveness.setText(avtive+"");
		// Each gauge receives the rounded integer, which is the same value the text view shows.
		semiviewAccuracy.setPercent(percent); //设置覆盖气泡的圆弧范围
		semiviewActiveness.setPercent(avtive);
		// The accuracy formula is written only when both counts are present. With percent 80, true
		// "8" and total "10", it reads "80（正确率）=8（正确题数）/10(选择题数)*100"; otherwise the layout's text
		// stays.
		if(StringUtil.isEmpty(meModel.getTrueCount())||StringUtil.isEmpty(meModel.getTotalCount())){}
		else tvw_correct_rate.setText(percent+"（正确率）="+meModel.getTrueCount()+"（正确题数）/"+meModel.getTotalCount()+"(选择题数)*100");
		
		// The activeness formula is written only when a test score is present. Each extra term is
		// appended only when its count is present and parses above zero.
		if(StringUtil.isEmpty(meModel.getTestActive())){}
		else {
			String livenesS=avtive+"（活跃度）="+meModel.getTestActive()+"（测试得分）*0.9";
				
			if(StringUtil.isEmpty(meModel.getPraiseNum())){}
			else {
				// Each count is shown as the server sent it. With activeness 85, test
				// score "90" and praise "2", the text is "85（活跃度）=90（测试得分）*0.9+2（有点赞）". A
				// non-numeric count throws NumberFormatException.
				double goodnum=Double.valueOf(meModel.getPraiseNum());
				if(goodnum>0){
					livenesS=livenesS+"+"+meModel.getPraiseNum()+"（有点赞）";
				}
			}
			if(StringUtil.isEmpty(meModel.getQuestionNum())){}
			else {
				// Same as praise: a question count of "1" appends "+1（有提问）", and "0" appends
				// nothing.
				double quesnum=Double.valueOf(meModel.getQuestionNum());
				if(quesnum>0){
					livenesS=livenesS+"+"+meModel.getQuestionNum()+"（有提问）";	
				}
			}
			if(StringUtil.isEmpty(meModel.getReplyNum())){}
			else {
				// A reply count of "3" appends "+3（有回答问题）".
				double replynum=Double.valueOf(meModel.getReplyNum());
				if(replynum>0){
					livenesS=livenesS+"+"+meModel.getReplyNum()+"（有回答问题）";
				}
			}
			// When testActive is empty this line is never reached, and the liveness view keeps its
			// layout text.
			tvw_liveness.setText(livenesS);
		}
		
	}

	@Override
	public void onClick(View v) {
		if(v == ibtnLeft){
			finish();
		}
	}


}

/*
 * Runs a timed-free course exam on one screen. It loads a paper for the course id in the intent,
 * builds a list of ExamModel questions and shows them one at a time. The question display is
 * driven by a 1-based progress counter that moves the indicator, the progress bar and the buttons.
 * Ticked options collect in check through the examAdapter listeners. Next and Submit turn them
 * into per-question JSON fragments in map. Previous and Next store the ticked letters in echo so a
 * revisited question re-ticks them. Submit joins map into one JSON array and posts it with the
 * record id from the load response.
 */
package com.torriNo.mclass;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.LoginActivity;
import com.torriNo.mclass.model.ExamModel;
import com.torriNo.mclass.model.OptionModel;
import com.torriNo.utils.CommonActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：课程培训考试页面
 * 
 */
public class SubjectActvity extends CommonActivity implements View.OnClickListener{
	
	/**
	 * Tag passed to LogUtil for every error logged here.
	 */
	public final static String TAG = "SubjectActvity";
	
	public final static String PAPER_ID = "paper_id";
	public final static String PAPER_STATUS = "paper_status";
	public final static String PAPER_TYPE = "paper_type";
	
	public final static String QUESTION_TYPE_1 = "1";// 单选
	public final static String QUESTION_TYPE_2 = "2";// 多选
	// 总题数
	private int totalSize = 0;
	// 当前进度
	private int progress;
	/**
	 * Pixel width one question takes on the progress bar: the bar width divided by totalSize, set
	 * in addQuestionLayout.
	 */
	private float progressWidth;
	private int indicateW;
	private int indicateMargin;
	/**
	 * Screen x where the indicator's width is measured from, worked out in onWindowFocusChanged
	 * from the progress bar's left edge.
	 */
	private float indicateStartX;
	// 是否已经完成试题（包括保存）
	private boolean isLoadData,isFinish;
	// 试题总容器
	private LinearLayout subjectLy, questionLy;
	// 题目类型
	private TextView questionType;
	// 提示进度
	private TextView progressIndicate;
	// 提示位置
	private TextView indicatePlace;
	// 试题总数
	private TextView progressTotalSize;
	// ProgressBar
	private ProgressBar pb;
	// Button
	private Button lastBtn,nextBtn,saveBtn,submitBtn;
	// TextView控件
	private TextView tvTopTitle; 
	// 返回按钮
	private ImageButton ibtnLeft;
	// 课程ID
	private String id;
	// paper json list
	private List<ExamModel> data;
	// 选项控件
	private CheckBox chk;
	// 选项集合(选中)
	private Map<String,String> check;
	// 回显选项集合（规定格式："1AB2A"）
	private Map<String,String> echo;
	// 选项集合
	private String result = "";
	// 答案key,Value,整卷答案
	private String key,DA = "",str;
	// 记录Flag
	private boolean hasStarted = false;
	// 考试存储key值
	private Map<String,String> map;
	// sp
	private SharedPreferences sp;
	// 题目ID
	private int question_id;
	// 记录ID
	private String recordid;
	
	/**
	 * Reads the course id before anything else, because it names the SharedPreferences file and
	 * goes into the load URL; loadData runs last so the views and listeners exist when its
	 * callback fills them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject);
		id = getIntent().getStringExtra("id");
		sp = getSharedPreferences(id, Context.MODE_PRIVATE);
		map = new HashMap<String, String>();
		check = new HashMap<String, String>();
		echo = new HashMap<String, String>();
		initViews();
		initEvents();
		loadData();
	}
	/**
	 * (初始化控件)
	 */
	private void initViews() {
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTopTitle.setText("考试");
		// 提示位置
		indicatePlace = (TextView) findViewById(R.id.progress_indicate_place);
		// 提示进度
		progressIndicate = (TextView) findViewById(R.id.progress_indicate);
		// 试题总数
		progressTotalSize = (TextView) findViewById(R.id.progress_total_size);
		// ProgressBar
		pb = (ProgressBar) findViewById(R.id.subject_progressBar);
		// 试题主容器
		subjectLy = (LinearLayout) findViewById(R.id.subject_ly);
		// 答题容器 
		questionLy = (LinearLayout) findViewById(R.id.subject_question_ly);
		// 题目类型
		questionType = (TextView) findViewById(R.id.subject_question_type_tv);
		// 上一题
		lastBtn = (Button) findViewById(R.id.subject_last_btn);
		// 下一题
		nextBtn = (Button) findViewById(R.id.subject_next_btn);
		// 保存
		saveBtn = (Button) findViewById(R.id.subject_save_btn);
		// 提交
		submitBtn = (Button) findViewById(R.id.subject_submit_btn);
		
		// Everything stays hidden until a paper arrives; addChildLayout then decides which buttons
		// to show.
		subjectLy.setVisibility(View.GONE);
		lastBtn.setVisibility(View.GONE);
		nextBtn.setVisibility(View.GONE);
		saveBtn.setVisibility(View.GONE);
		submitBtn.setVisibility(View.GONE);
	}
	/**
	 * (设置底下indicate的位置、长度)
	 */
	private void moveIndicationPosition(){
		// Stretches indicatePlace so the indicator text sits over the current question's slot. For
		// example, with indicateStartX 40, a 300 px bar holding 5 questions (60 px each), progress
		// 2 and margin 10, the width is 40 + 120 - 10 = 150 px.
		progressIndicate.setText("第" + progress + "题");
		progressIndicate.setVisibility(View.VISIBLE);
		int px = (int)(indicateStartX + progressWidth * (progress + 0)) - indicateMargin;
		indicatePlace.getLayoutParams().width = px;
		indicatePlace.requestLayout();
	}
	/**
	 * 界面加载完毕
	 * 
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Measures only after the window has focus, when layout is done and getLocationOnScreen
		// and getWidth return real values; the isLoadData check limits this to while that flag is
		// false.
		if(hasFocus && !isLoadData){
			indicateMargin = getResources().getDimensionPixelSize(R.dimen.course_train_subject_indicate_margin);
			int[] location = new int[3];
			pb.getLocationOnScreen(location);
			float x = location[0];
			indicateW = progressIndicate.getWidth();
			// Starting a third of the indicator width left of the bar moves the label back so it
			// lines up near the bar's left edge.
			indicateStartX = x - indicateW/3f;
		}
	}
	/**
	 * (事件监听)
	 */
	private void initEvents() {
		ibtnLeft.setOnClickListener(this);
		lastBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}
	/**
	 * 提交试卷
	 * 
	 */
	private synchronized void submitData(){
		// Disabled while the request is in flight to block repeat taps; each failure path turns it
		// back on.
		submitBtn.setEnabled(false);
		HttpParam ht=new HttpParam("POST");
		ht.setUrl(AppConfig.baseURL + "/app/salesWeike!doSubmitExam.action?");
		ht.setParam("recordID",recordid);
		ht.setParam("json_details", str);
		ModelTask task = new ModelTask(ht, this, null, 3);
		task.setNeedShowDialog(true);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener(){
			@Override
			public void success(Object obj) {
				try {
					JSONObject jsons = new JSONObject(obj.toString());
					JSONObject data = jsons.getJSONObject("obj");
					// The score is read from the "star" field of the response's "obj" object and
					// passed on to the grade screen.
					int score = data.optInt("star");
					Toast.makeText(SubjectActvity.this, "提交成功！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(SubjectActvity.this, MclassGradeActivity.class);
					intent.putExtra("score", score);
					// Request code 10 opens the grade screen for a result; onActivityResult closes
					// this screen when that screen returns result code 10.
					startActivityForResult(intent, 10);
				} catch (JSONException e) {
					LogUtil.e(TAG, e.getMessage());
					submitBtn.setEnabled(true);
				}
			}
			@Override
			public void fail(BaseTask.RemoteTaskException arg0) {
				submitBtn.setEnabled(true);
				LogUtil.e(TAG, arg0.getErrorMessage());
				Toast.makeText(SubjectActvity.this, arg0.getErrorMessage(), Toast.LENGTH_SHORT).show();
				if(StringUtil.isEmpty(arg0.getErrorMessage())){}
				else if(arg0.getErrorMessage().equals("登录失效，请重新登录！")){
					Intent intent = new Intent(SubjectActvity.this,LoginActivity.class);
					startActivity(intent);
					finishAll();}
			}
			@Override
			public void update(int paramInt) {}
		});
		task.execute();
	}
	
	/**
	 * 加载试题（断网后可用）
	 * 
	 */
	private void loadData() {
		HttpParam ht = new HttpParam("POST");
		ht.setLoadLocal(true);
		ht.setUrl(AppConfig.baseURL + "/app/salesWeike!setEnterExam.action?courseId="+id);
		ModelTask task = new ModelTask(ht,this,null,3);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener(){

			@Override
			public void success(Object obj) {
				JSONArray jsons;
				JSONObject json1;
				String object = (String) obj;
				try {
					 // The response is parsed twice: "list" holds the questions and "property"
					 // holds the recordID that submitData sends back.
					 jsons = new JSONObject(object).getJSONArray("list");
					 json1 = new JSONObject(object).getJSONObject("property");
					 recordid = json1.getString("recordID");
					data = new ArrayList<ExamModel>();
					for(int i = 0;i < jsons.length();i++){
						ExamModel exam = new ExamModel();
						JSONObject json = jsons.getJSONObject(i);
						// optString and optBoolean give "" or false for missing keys, so a
						// question with absent fields is still built rather than failing.
						exam.setQuestion_id(json.optString("question_id"));
						exam.setType(json.optString("type"));
						exam.setQuestion_content(json.optString("question_content"));
						exam.setAnswer(json.optString("answer"));
						exam.setQuestion_score(json.optString("question_score"));
						exam.setQuestion_type(json.optString("question_type"));
						JSONArray optionsList = json.optJSONArray("optionList");
						if (optionsList != null && optionsList.length() > 0) {
							List<OptionModel> list = new ArrayList<OptionModel>();
							for(int y = 0;y < optionsList.length();y++){
								OptionModel option = new OptionModel();
								JSONObject json2 = optionsList.getJSONObject(y);
								option.setOption_name(json2.optString("option_name"));
								option.setOption_content(json2.optString("option_content"));
								option.setIs_answer(json2.optBoolean("is_answer"));
								list.add(option);
							}
							exam.setOptionList(list);
						} else {
							Toast.makeText(SubjectActvity.this, "没有考试", Toast.LENGTH_SHORT).show();
						}
						data.add(exam);
					}
					// Runs only when the whole response parsed; a JSONException leaves data
					// without a layout and shows the parse-failed toast.
					addQuestionLayout();
				} catch (JSONException e) {
					LogUtil.e(TAG, e.getMessage());
					Toast.makeText(SubjectActvity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void fail(BaseTask.RemoteTaskException arg0) {
				LogUtil.e(TAG, arg0.getErrorMessage());
				Toast.makeText(getApplicationContext(), arg0.getErrorMessage(), Toast.LENGTH_SHORT).show();
				if(StringUtil.isEmpty(arg0.getErrorMessage())){}
				else if(arg0.getErrorMessage().equals("登录失效，请重新登录！")){
					Intent intent = new Intent(SubjectActvity.this,LoginActivity.class);
					startActivity(intent);
					finishAll();}
			}

			@Override
			public void update(int arg0) {
			}
		});
		task.setNeedShowDialog(true);
		task.execute();
	}

	/**
	 * Sets the question count and bar sizing, then shows the first question.
	 */
	protected void addQuestionLayout() {
		totalSize = data.size();
		progressTotalSize.setText("共"+totalSize+"题");
		pb.setMax(totalSize);
		// Uses the bar's width at the moment the response arrives, so the indicator spacing
		// depends on the bar having been laid out by then.
		int pbWidth = pb.getWidth();
		// The zero check keeps an empty paper from dividing by zero.
		progressWidth = totalSize == 0 ? 0 : pbWidth * 1f / totalSize;
		if (totalSize > 0) {
			subjectLy.setVisibility(View.VISIBLE);
			// Moves progress from 0 to 1, the first question, since progress counts from 1.
			progress++;
			addChildLayout();
		} else {
			moveIndicationPosition();
		}
	}
	/**
	 * 按当前进度调整按钮并显示对应试题
	 */
	private void addChildLayout(){
		// On the last question Submit replaces Next, unless isFinish hides it; with a single
		// question both Next and Previous are hidden and only Submit shows.
		if(progress == totalSize){
			if(isFinish){
				submitBtn.setVisibility(View.GONE);
			} else {
				submitBtn.setVisibility(View.VISIBLE);
			}
			nextBtn.setVisibility(View.GONE);
		} else {
			submitBtn.setVisibility(View.GONE);
			nextBtn.setVisibility(View.VISIBLE);
		}
		if(progress == 1){
			lastBtn.setVisibility(View.GONE);
		} else {
			lastBtn.setVisibility(View.VISIBLE);
		}
		moveIndicationPosition();
		layoutChild();
	}
	/**
	 * 初始化子布局
	 */
	private void layoutChild() {
			// Subtracts one because progress is 1-based and data is 0-based.
			ExamModel exam = data.get(progress - 1);
			pb.setProgress(progress);
			// Each question gets a freshly built view; its earlier ticks come back only through
			// echo.
			questionLy.removeAllViews();
			questionType.setText("选择题");
			View view = layoutSelect(exam);
			questionLy.addView(view);
	}
	
	/**
	 * (选择题)
	 */
	private View layoutSelect(ExamModel exam) {
		View view = LayoutInflater.from(this).inflate(R.layout.item_select_subject,
				questionLy, false);
		TextView tv = (TextView) view.findViewById(R.id.item_subject_question_tv);
		ListView lst = (ListView) view.findViewById(R.id.item_subject_option_list);
		tv.setText(Html.fromHtml(progress+ ". " + exam.getQuestion_content()));
		// A new adapter is made for each question so its bindView compares options against this
		// question's id in echo.
		examAdapter adapter = new examAdapter(this, exam);
		adapter.changeDatas(exam.getOptionList());
		lst.setAdapter(adapter);
		return view;
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		if(v == ibtnLeft){
			if (hasStarted) {
				showExitDialog();
			} else {
				setResult(10);
				finish();
			}
		}else if(v == lastBtn){
			// Previous does not require an answer; whatever is ticked goes into echo only, not
			// map, so going back records nothing for submission.
			for (String key : check.keySet()) {
				result += check.get(key);
			}
			// Wraps the joined letters in quotes so they drop straight into the JSON text as a
			// string value.
			key = "\"" + result + "\"";
			check.clear();
			// 添加回显选项
			ExamModel exam = data.get(progress - 1);
			question_id = exam.getQuestion_id();
			echo.put("" +question_id, result);
			// 清空结果集
			key = null;
			result = "";
			progress--;
			addChildLayout();
		}else if(v == nextBtn){
						
			// Next is refused until at least one option is ticked on the current question.
			if (check.isEmpty()) {
				showToastShort("请完成题目");
			} else {
				// Joins the ticked option names in check's iteration order, e.g. A and C ticked
				// give "AC".
				for (String key : check.keySet()) {
					result += check.get(key);
				}
				key = "\"" + result + "\"";
				check.clear();
				// 添加回显选项
				ExamModel exam = data.get(progress - 1);
				question_id = exam.getQuestion_id();
				echo.put("" +question_id, result);
				int sle = exam.getQuestion_score();
				// Builds a fragment such as {"question":{"id":5},"myAnswer":"AC","sle":2} for
				// question id 5 worth 2, keyed by id so answering a question again replaces its
				// entry.
				String json = "{\"question\":"+"{\"id\""+":"+question_id+"}"+","+"\"myAnswer\""+":"+key+","+"\"sle\""+":"+sle+"}";
				map.put(""+question_id, json);
				// 清空结果集
				key = null;
				result = "";
				progress++;
				addChildLayout();
			}
		}else if(v == submitBtn){
			// Submit sits on the last question, whose answer has not yet gone through Next, so it
			// is recorded here first.
			if (check.isEmpty()) {
				showToastShort("请完成题目");
			} else {
				for (String key : check.keySet()) {
					result += check.get(key);
				}
				key = "\"" + result + "\"";
				check.clear();
				ExamModel exam = data.get(progress - 1);
				question_id = exam.getQuestion_id();
				int sle = exam.getQuestion_score();
				String json = "{\"question\":"+"{\"id\""+":"+question_id+"}"+","+"\"myAnswer\""+":"+key+","+"\"sle\""+":"+sle+"}";
				map.put("" + question_id, json);
				// Rebuilt from empty each time so a second submit attempt does not append to the
				// previous text.
				DA = "";
				for (String key : map.keySet()){
					DA+=map.get(key)+",";
				}
				// Removes the trailing comma; map is never empty here because the current answer
				// was just put in.
				str="[" + DA.substring(0,DA.length()-1) + "]";
				SharedPreferences.Editor ed = sp.edit();
				ed.putString("id", id);
				ed.commit();
				submitData();
			}
		}
		
	}
	/**
	 * 退出对话框
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SubjectActvity.this);
		builder.setTitle("温馨提示").setMessage("考试进行中，退出请先提交。").setPositiveButton("确定", null);
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			if (hasStarted) {
				showExitDialog();
			} else {
				setResult(10); 
				finish();
			}	
		}
		// Returns true for the back key in every case, so the system never handles it on its own;
		// other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	/**
	 * (单选多选适配器)
	 * 
	 *
	 */
	private class examAdapter extends CommonListAdapter{
		
		private ExamModel examModel;
		private LayoutInflater lyInflater;
		
		public examAdapter(Context context, ExamModel exam) {
			this.lyInflater = LayoutInflater.from(context);
			this.examModel = exam;
		}
	
		@Override
		public View bindView(final int position, View convertView, ViewGroup parent) {
			// A new CheckBox is inflated on every call and also stored in the chk field.
			chk = (CheckBox)lyInflater.inflate(R.layout.item_select_subject_option, parent,false);
			final OptionModel option = (OptionModel)list.get(position);
			chk.setText(option.getOption_name() + " " + Html.fromHtml(option.getOption_content()));	
			String id = "" +examModel.getQuestion_id();
			// 回显
			if(echo.size()>0){
				for(String key : echo.keySet()){
					String value = echo.get(key);
					if (key.equals(id)) {
						if(value.contains(option.getOption_name())){
							// This runs before the change listener is attached, so restoring does
							// not fire it or set hasStarted; the restored pick is added to check
							// by hand.
							chk.setChecked(true);
							if(chk.isChecked()){
									check.put("" + position, option.getOption_name());
							}
						}
					} 
				}
			} 
			chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {						
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Any tick or untick counts as starting the exam, after which back and the
					// title button show the exit dialog instead of leaving.
					hasStarted = true;
					key = null;
					if (isChecked){
						check.put("" +  position, option.getOption_name());						
					}else{
						check.remove("" + position);
						
					}
				}				
			});
			return chk;

		}
	}
	// 活动页面回传
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 10 from the grade screen is passed up to this screen's caller, and this
		// screen closes as well.
		if (resultCode == 10) {
			setResult(10); 
			 finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}

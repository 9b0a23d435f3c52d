/*
 * Shows a paper of questions one at a time, with a progress bar and a floating "第N题" marker, and
 * lets the user answer, move between questions, save a draft or submit. The view measurements are
 * taken in onWindowFocusChanged, which then starts loadData. loadData fetches the paper and fills
 * data, taking answers from a local draft while the paper is unfinished and from the server's
 * userAnswers once it is finished. addQuestionLayout then picks the starting question and hands
 * over to addChildLayout and layoutChild, which rebuild the view for the current question. The
 * shared state is data, the 1-based progress index, answerEt and isFinish, and every click goes
 * through onClick.
 */
package com.torriNo.clsRoomTraining;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.torriNo.clsRoomTraining.models.OptionModel;
import com.torriNo.clsRoomTraining.models.QuestionModel;
import com.torriNo.main.LoginActivity;
import com.torriNo.utils.CommonActivity;
import com.torriNo.genneral.config.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectActvity extends CommonActivity implements View.OnClickListener
{
	public static final String TAG = "SubjectActvity";
	
	/**
	 * These intent extra keys have the same values as the literal keys that loadData reads.
	 */
	public static final String PAPER_STATUS = "paper_status";
	public static final String PAPER_ID = "paper_id";
	public static final String PAPER_TYPE = "paper_type";
	/**
	 * 单选题
	 */
	public static final String QUESTION_TYPE_1 = "1";
	/**
	 * 多选题
	 */
	public static final String QUESTION_TYPE_2 = "2";
	/**
	 * 问答题
	 */
	public static final String QUESTION_TYPE_3 = "3";

	private LinearLayout subjectLy;

	private ProgressBar pb;

	/**
	 * 题目提示进度
	 */
	private TextView progressIndicate, progressTotalSize;

	/**
	 * 上一题，下一题，保存并退出，提交
	 */
	private Button lastBtn, nextBtn, saveBtn, submitBtn;

	private ImageButton ibtnLeft;
	
	/**
	 * 题目大类类型
	 */
	private TextView questionType;
	
	/**
	 * 标题
	 */
	private TextView tvTopTitle;
	
	/**
	 * 分数布局
	 */
	private View socreLyout;
	
	/**
	 * 进度布局
	 */
	private View progressLyout;
	
	/**
	 * 分数（只有试卷提交完毕之后才显示）
	 */
	private TextView socreTv;
	
	private ImageView quesResultImg;
	
	/**
	 * 题目布局容器
	 */
	private LinearLayout questionLy;
	/**
	 * 试卷Id
	 */
	private String paperId;
	/**
	 * 试卷类型
	 */
	private String paperType;
	/**
	 * 作业Id
	 */
	private String workId;
	
	/**
	 * 作业是否已完成
	 */
	private boolean isFinish;
	
		
	/**
	 * totalSize is set from data.size() once loading ends. progress is the 1-based index of the
	 * shown question, so data.get(progress - 1) is the current one; it stays 0 only for an empty
	 * paper.
	 */
	private int totalSize = 0;
	private int progress;
	
	private String userId;
	private String socre = "";
	/**
	 * indicateStartX is the bar's left edge on screen minus half the marker width. progressWidth
	 * is the number of pixels per question. moveIndicationPosition combines both to place the
	 * marker.
	 */
	private float indicateStartX;
	private float progressWidth;
	private int indicateMargin;
	private int indicateW;
	
	private List<QuestionModel> data;
	/**
	 * Guards onWindowFocusChanged, so that regaining focus later does not measure again or load
	 * the paper a second time.
	 */
	private boolean isLoadData;
	/**
	 * Draft store named by userId + workId + paperId. Its keys are question ids, each holding that
	 * question's answer string, plus "progress" for the question the user was on.
	 */
	private SharedPreferences workPrefer;
	private TextView indicatePlace;
	
	/**
	 * Non-null only while an essay question is shown. layoutChild resets it to null for every
	 * question, and checkAnswer relies on that to tell the question kinds apart.
	 */
	private EditText answerEt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject);
		initViews();
		initEvents();

	}

	private void initViews()
	{
		ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
		ibtnLeft.setVisibility(View.VISIBLE);
		
		tvTopTitle = (TextView)findViewById(R.id.tv_top_title);
		tvTopTitle.setText(getIntent().getStringExtra("title_name"));
		socreLyout = findViewById(R.id.subject_socre_lyout);
		progressLyout = findViewById(R.id.subject_progress_lyout);
		socreTv = (TextView) findViewById(R.id.subject_socre_text);
		quesResultImg = (ImageView) findViewById(R.id.subject_question_result_img);
		
		indicatePlace = (TextView) findViewById(R.id.progress_indicate_place);
		progressIndicate = (TextView) findViewById(R.id.progress_indicate);
		progressTotalSize = (TextView) findViewById(R.id.progress_total_size);
		pb = (ProgressBar) findViewById(R.id.subject_progressBar);

		subjectLy = (LinearLayout) findViewById(R.id.subject_ly);
		questionLy = (LinearLayout)findViewById(R.id.subject_question_ly);
		
		questionType = (TextView)findViewById(R.id.subject_question_type_tv);
		lastBtn = (Button) findViewById(R.id.subject_last_btn);
		nextBtn = (Button) findViewById(R.id.subject_next_btn);
		saveBtn = (Button) findViewById(R.id.subject_save_btn);
		submitBtn = (Button) findViewById(R.id.subject_submit_btn);
		
		subjectLy.setVisibility(View.GONE);

		lastBtn.setVisibility(View.GONE);
		nextBtn.setVisibility(View.GONE);
		saveBtn.setVisibility(View.GONE);
		submitBtn.setVisibility(View.GONE);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The measuring is done here because views report a width of 0 until they are laid out.
		// For example, a bar starting at x = 40 with a 60px marker gives indicateStartX = 40 - 30
		// = 10.
		if(hasFocus&&!isLoadData){
			indicateMargin = getResources().getDimensionPixelSize(R.dimen.course_train_subject_indicate_margin);
			int[] location = new int[2];
			pb.getLocationOnScreen(location);
			int progressStartX = location[0];
			indicateW = progressIndicate.getWidth();
			indicateStartX = progressStartX-indicateW/(float)2.0;
			loadData();
		}
	}
	
	private void moveIndicationPosition(){
		progressIndicate.setText("第" +progress+"题");
		progressIndicate.setVisibility(View.VISIBLE);
		// The placeholder's width sets how far the marker is pushed along. For example,
		// indicateStartX 10, progressWidth 50, progress 3 and margin 5 give w = 10 + 150 - 5 =
		// 155.
		int w = (int) ( indicateStartX + progressWidth * progress) - indicateMargin;
		indicatePlace.getLayoutParams().width = w;
		indicatePlace.requestLayout();
	}

	private void initEvents()
	{
		ibtnLeft.setOnClickListener(this);
		lastBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}
	
	private void loadData(){
		// After the first call the flag is true, which blocks further calls from
		// onWindowFocusChanged.
		isLoadData = !isLoadData;
		workId = getIntent().getStringExtra("work_id");
		paperId = getIntent().getStringExtra("paper_id");
		paperType = getIntent().getStringExtra("paper_type");
		String status = getIntent().getStringExtra("paper_status");
		// Only the status "1" marks the paper as finished; any other value or a missing extra
		// leaves it open for answering.
		if("1".equals(status)){
			isFinish = true;
		}
		// The score panel replaces the progress panel only for finished papers whose type is
		// neither "1" nor "2".
		if(isFinish&&!paperType.equals("1")&&!paperType.equals("2")){
			socreLyout.setVisibility(View.VISIBLE);
			progressLyout.setVisibility(View.GONE);
		}else{
			socreLyout.setVisibility(View.GONE);
			progressLyout.setVisibility(View.VISIBLE);
		}
		userId = sharedPreferences.getString("userId", "");
		workPrefer = getSharedPreferences(userId+workId+paperId,MODE_PRIVATE);
		HttpParam param = new HttpParam("GET");
		param.setLoadLocal(true);
		param.setUrl(AppConfig.baseURL + "/api/training/doHomeworkPaper"
				+ "?page_no=1&page_size=100&paperId="
				+ paperId
				+ "&wkId="
				+ workId);
		ModelTask task = new ModelTask(param, SubjectActvity.this, null,
				3);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener()
		{

			@Override
			public void success(Object result)
			{
				JSONObject json;
				String info = (String) result;

				try
				{
					json = new JSONObject(info);
					// The response holds the score in obj.socre and the questions in obj.list.
					// Each question may carry an optionList, which essay questions can lack.
					JSONObject jsonObj = json.getJSONObject("obj");
					String socre = jsonObj.optString("socre");
					socreTv.setText(socre+"分");
					JSONArray jArray = jsonObj.getJSONArray("list");
					data = new ArrayList<QuestionModel>();
					for (int i = 0; i < jArray.length(); i++)
					{
						QuestionModel question = new QuestionModel();
						JSONObject obj = jArray.getJSONObject(i);
						question.setQuestionId(obj.optString("question_id"));
						question.setType(obj.optString("type"));
						question.setQuestionContent(obj
								.optString("question_content"));
						question.setUserAnswers(obj.optString("userAnswers"));
						JSONArray optionArray = obj.optJSONArray("optionList");
						if (optionArray != null && optionArray.length() > 0)
						{
							List<OptionModel> options = new ArrayList<OptionModel>();
							for (int j = 0; j < optionArray.length(); j++)
							{
								OptionModel option = new OptionModel();
								JSONObject jObj = optionArray.getJSONObject(j);
								option.setOptionId(jObj.optString("option_id"));
								option.setOptionCode(jObj
										.optString("option_code"));
								option.setOptionContent(jObj
										.optString("option_content"));
								option.setAnswer(jObj
										.optBoolean("is_answer"));
								options.add(option);
							}
							question.setOptions(options);
						}

						data.add(question);
					}
					// For an open paper the server's answers are discarded and the local draft is
					// used instead. A choice draft is a comma-joined list of option ids, so
					// "12,15" checks options 12 and 15 and unchecks all the others.
					if(!isFinish){//未完成
						for (int i = 0; i < data.size(); i++)
						{
							QuestionModel question = data.get(i);
							question.setUserAnswers("");
							String useranswers = workPrefer.getString(question.getQuestionId(), "");
							if(!"".equals(useranswers)){//先根据ID读取本地的临时保存答案
								if(QUESTION_TYPE_3.equals(question.getType())){//问答题直接获取答案
									question.setUserAnswers(useranswers);
								}else{
									String[] answers = useranswers.split(",");
									List<OptionModel> options = question.getOptions();
									if (options == null)
									{
										return;
									}
									for (int k = 0; k < options.size(); k++)
									{
										OptionModel option = options.get(k);
										boolean isCheck = false;
										for (int j = 0; j < answers.length; j++)
										{
											if (answers[j].equals(option.getOptionId()))
											{
												isCheck = true;
											}
										}
										option.setCheck(isCheck);// 设置选中状态
									}
								}
							}
						}
					}else{
						// A finished paper marks the options from the server's own userAnswers,
						// using the same comma-separated id format. Essay answers are left as
						// text.
						for (int i = 0; i < data.size(); i++)
						{
							QuestionModel question = data.get(i);
							if(!QUESTION_TYPE_3.equals(question.getType())){//问答题以外
								String strUseranswers = question.getUserAnswers();
								String[] answers = strUseranswers.split(",");
								List<OptionModel> options = question
										.getOptions();
								if (options == null)
								{
									return;
								}
								for (int k = 0; k < options.size(); k++)
								{
									OptionModel option = options.get(k);
									boolean isCheck = false;
									for (int j = 0; j < answers.length; j++)
									{
										if (answers[j].equals(option
												.getOptionId()))
										{
											isCheck = true;
										}
									}
									option.setCheck(isCheck);// 设置选中状态
								}
							}
						}
					}
					// The views are built only after data has been fully filled and the check
					// states set.
					addQuestionLayout();
				} catch (JSONException e)
				{
					LogUtil.e(TAG, e.getMessage());
					Toast.makeText(SubjectActvity.this, "数据解析失败",
							Toast.LENGTH_SHORT).show();
				}
				
			}

			@Override
			public void fail(BaseTask.RemoteTaskException exception)
			{
				LogUtil.e(TAG, exception.getErrorMessage());
				Toast.makeText(SubjectActvity.this.getApplicationContext(),
						exception.getErrorMessage(), Toast.LENGTH_SHORT)
						.show();

				// Only this exact message sends the user to the login screen; the activities are
				// then closed through finishAll.
				if (!StringUtil.isEmpty(exception.getErrorMessage()) && exception.getErrorMessage().equals("登录失效，请重新登录！"))
				{
					Intent intent = new Intent(SubjectActvity.this,
							LoginActivity.class);
					SubjectActvity.this.startActivity(intent);
					SubjectActvity.this.finishAll();
				}

			}

			@Override
			public void update(int soFarBytes)
			{

			}

		});

		task.setNeedShowDialog(true);
		task.execute();

	}
	
	protected void addQuestionLayout()
	{
		totalSize = data.size();

		progressTotalSize.setText("共" + totalSize + "题");

		pb.setMax(totalSize);

		// The bar was already laid out when focus arrived, so its width is real here. For example,
		// 600px over 12 questions gives progressWidth = 50.
		int pbW = pb.getWidth();
		
		if(totalSize == 0){
			progressWidth = 0;
		}else{
			progressWidth = ((float)pbW) / totalSize;
		}

		if (totalSize > 0)
		{
			subjectLy.setVisibility(View.VISIBLE);
			if(isFinish){
				saveBtn.setVisibility(View.GONE);
			}else{
				saveBtn.setVisibility(View.VISIBLE);
			}
			
			//初始进度
			if(isFinish){
				progress = 0;
			}else{
				// Resumes at the saved question. With no draft the default of 1 becomes 0 here and
				// then 1 after the increment; a saved 4 comes back as 4. Finished papers always
				// start at question 1.
				progress = workPrefer.getInt("progress", 1)-1;
			}
			progress++;
			addChildLayout();
		} else
		{
			// An empty paper shows only the marker, reading "第0题", and no question view.
			moveIndicationPosition();
		}

	}

	/**
	 * 添加相应的题目
	 */
	private void addChildLayout()
	{

		// On the last question, Submit takes the place of Next, though a finished paper shows
		// neither. On the first question, Last is hidden.
		if (progress == totalSize)
		{
			if(isFinish){
				submitBtn.setVisibility(View.GONE);
			}else{
				submitBtn.setVisibility(View.VISIBLE);
			}
			nextBtn.setVisibility(View.GONE);
		} else
		{
			submitBtn.setVisibility(View.GONE);
			nextBtn.setVisibility(View.VISIBLE);
		}

		if (progress == 1)
		{
			lastBtn.setVisibility(View.GONE);
		} else
		{
			lastBtn.setVisibility(View.VISIBLE);
		}
		moveIndicationPosition();
		layoutChild();
	}

	private void layoutChild()
	{
		// Converts the 1-based progress to the list index.
		QuestionModel model = data.get(progress - 1);
		pb.setProgress(progress);
		// Clearing the old view and answerEt first keeps checkAnswer from reading a text box that
		// belongs to the previous question.
		questionLy.removeAllViews();
		answerEt = null;
		String type = model.getType();
		if(QUESTION_TYPE_1.equals(type)){//添加单选题布局
			questionType.setText("单选题");
			View v = layoutSelect(model);
			questionLy.addView(v);
		}else if(QUESTION_TYPE_2.equals(type)){//添加多选题布局
			questionType.setText("多选题");
			View v = layoutSelect(model);
			questionLy.addView(v);
		}else{//添加问答题布局
			questionType.setText("问答题");
			View v = layoutQuestion(model);
			questionLy.addView(v);
			
		}

	}

	private View layoutQuestion(final QuestionModel model){
		View v = LayoutInflater.from(SubjectActvity.this).inflate(R.layout.item_question_subject, questionLy,false);
		TextView questionTv = (TextView)v.findViewById(R.id.item_subject_question_tv);
		answerEt = (EditText)v.findViewById(R.id.item_subject_answer_et);
		questionTv.setText(Html.fromHtml(progress +". "+model.getQuestionContent()));
		answerEt.setText(model.getUserAnswers());
		// Every edit is written straight into the model, so typed text survives moving between
		// questions and reaches saveTempAnswer and submit.
		answerEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				model.setUserAnswers(s.toString());
				
			}
		});
		if(isFinish){
			answerEt.setEnabled(false);
		}else{
			answerEt.setEnabled(true);
		}
		// The right/wrong image belongs to choice questions, so it is hidden for essays.
		quesResultImg.setVisibility(View.GONE);
		return v;
	}
	
	private View layoutSelect(QuestionModel model){
		View v = LayoutInflater.from(SubjectActvity.this).inflate(R.layout.item_select_subject, questionLy,false);
		TextView questionTv = (TextView)v.findViewById(R.id.item_subject_question_tv);
		ListView optionList = (ListView) v.findViewById(R.id.item_subject_option_list);
		questionTv.setText(Html.fromHtml(progress +". "+model.getQuestionContent()));
		OptionAdapter oa = new OptionAdapter(SubjectActvity.this,model);
		List<OptionModel> options = model.getOptions();
		oa.changeDatas(options);
		optionList.setAdapter(oa);
		/**
		 * 添加题目结果提示
		 */
		if(isFinish&&paperType.equals("3")){		
			boolean isRight = true;
			for (int i = 0; i < options.size(); i++)
			{
				if(options.get(i).isAnswer()!=options.get(i).isCheck()){
					isRight = false;
				}
			}
			
			if(isRight){
				quesResultImg.setImageResource(R.drawable.classroom_subject_right);
				quesResultImg.setVisibility(View.VISIBLE);
			}else{
				quesResultImg.setImageResource(R.drawable.classroom_subject_error);
				quesResultImg.setVisibility(View.VISIBLE);
			}
		}
		return v;
	}

	/**
	 * A fresh CheckBox is inflated for each row rather than reusing the recycled view. Check state
	 * lives only in the OptionModel objects, so a redraw rebuilds every row from them.
	 */
	private class OptionAdapter extends CommonListAdapter
	{
		private LayoutInflater lyInflater;
		private QuestionModel questModel;

		public OptionAdapter(Context ctx, QuestionModel model)
		{
			lyInflater = LayoutInflater.from(ctx);
			questModel = model;
		}

		@Override
		public View bindView(final int position, View view, ViewGroup parent)
		{
			CheckBox chk = (CheckBox) lyInflater.inflate(
					R.layout.item_select_subject_option, parent, false);
			final OptionModel model = (OptionModel) list.get(position);
			chk.setText(model.getOptionCode() + " "
					+ Html.fromHtml(model.getOptionContent()));
			if (QUESTION_TYPE_1.equals(questModel.getType()))
			{// 单选题
				chk.setButtonDrawable(R.drawable.radio_option_selector);
			} else
			{// 多选题
				chk.setButtonDrawable(R.drawable.chk_option_selector);
			}
			chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked)
				{
					// This early return stops the loop when the change comes from applying the
					// stored state during binding.
					if (isChecked == model.isCheck())
					{
						return;
					}
					// For single choice the tapped option becomes the only checked one. Tapping an
					// already-checked option to clear it sets it back to true, so a single-choice
					// question always keeps one selection. notifyDataSetChanged then redraws the
					// rows from the models.
					if (QUESTION_TYPE_1.equals(questModel.getType()))
					{// 单选题
						for (int i = 0; i < list.size(); i++)
						{
							OptionModel model = (OptionModel) list.get(i);
							if (i == position)
							{
								model.setCheck(true);
							} else
							{
								model.setCheck(false);
							}
						}
					} else
					{// 多选题
						model.setCheck(isChecked);
					}
					notifyDataSetChanged();
				}

			});
			// The listener is attached before this call, so applying the stored state runs it too, and
			// it returns at once when the box already matches the model.
			chk.setChecked(model.isCheck());
			// Finished papers show the options read-only.
			if(isFinish){
				chk.setEnabled(false);
			}else{
				chk.setEnabled(true);
			}
			return chk;
		}

	}

	@Override
	public void onClick(View v)
	{

		if (v == ibtnLeft)
		{
			finish();
		} else if (v == lastBtn)
		{// 上一题
			
			// Moving back also requires the current question to be answered, unless the paper is
			// finished.
			if(!checkAnswer()) return;

			progress--;
			addChildLayout();

		} else if (v == nextBtn)
		{// 下一题
			if(!checkAnswer()) return;
			progress++;
			addChildLayout();
		} else if (v == saveBtn)
		{
			/**
			 * 暂时保存试卷
			 */
			saveTempAnswer();
		} else if (v == submitBtn)
		{
			// The request body is built by hand. Work, question and paper ids are written without
			// quotes, and only the answer is quoted, e.g.
			// {"list":[{"appHomeWkId":7,"appQuestionId":31,"answer":"12,15","appPaperId":9}]}.
			if(!checkAnswer()) return;
			StringBuilder sbBuilder = new StringBuilder();
			sbBuilder.append("{\"list\":[");
			for (int i = 0; i < data.size(); i++)
			{
				QuestionModel question = data.get(i);
				// Turns each question's checked options into its answer string before it is
				// written out.
				handleTempAnswer(question);

				sbBuilder.append("{\"appHomeWkId\":" + workId);
				sbBuilder.append(",\"appQuestionId\":"
						+ question.getQuestionId());
				sbBuilder.append(",\"answer\":"
						+ JSONObject.quote(question.getUserAnswers()));
				sbBuilder.append(",\"appPaperId\":" + paperId + "}");
				if (i != data.size() - 1)
				{
					sbBuilder.append(",");
				}
			}
			sbBuilder.append("]}");

			toSubmitAnswer(sbBuilder.toString());
		}

	}
	
	/**
	 * 暂时保存试卷
	 */
	private void saveTempAnswer()
	{
		// Writes every question's answer under its question id, plus the current progress, commits
		// at once and closes the screen. loadData reads these keys back on the next visit.
		SharedPreferences.Editor edit = workPrefer.edit();
		for (int i = 0; i < data.size(); i++)
		{
			QuestionModel question = data.get(i);
			handleTempAnswer(question);

			edit.putString(question.getQuestionId(), question.getUserAnswers());

		}
		edit.putInt("progress", progress);
		edit.commit();
		finish();
	}
	
	/**
	 * Single choice takes the id of the last checked option. Multiple choice joins the checked ids
	 * with commas, so checks on 12 and 15 give "12,15". Essays, and choice questions with nothing
	 * checked, keep the answer they already had.
	 */
	private void handleTempAnswer(QuestionModel question){
		String type = question.getType();
		List<OptionModel> options = question.getOptions();
		if(QUESTION_TYPE_1.equals(type)){//单选题
			if(options==null)
				return;
			for (int i = 0; i < options.size(); i++)
			{
				if(options.get(i).isCheck()){
					question.setUserAnswers(options.get(i).getOptionId());
				}
			}
		}else if(QUESTION_TYPE_2.equals(type)){//多选题
			if(options==null)
			return;
			String userAnswers = "";
			for (int i = 0; i < options.size(); i++)
			{
				if(options.get(i).isCheck()){
					question.setUserAnswers(options.get(i).getOptionId());
					userAnswers = userAnswers+options.get(i).getOptionId()+",";
				}
			}
			if(userAnswers.endsWith(",")){
				question.setUserAnswers(userAnswers.substring(0,userAnswers.length()-1));
			}
		}
	}

	private synchronized void toSubmitAnswer(String jsonInfo)
	{
		//防止重复提交
		submitBtn.setEnabled(false);
		
		HttpParam param = new HttpParam("POST");
		param.setParam("jsonInfo", jsonInfo);
		param.setUrl(AppConfig.baseURL + "/api/training/doSubmitHomeWork");
		ModelTask task = new ModelTask(param, SubjectActvity.this, null,
				3);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener()
		{

			@Override
			public void success(Object result)
			{
				JSONObject json;
				String info = (String) result;

				try
				{
					json = new JSONObject(info);
					JSONObject err = json.getJSONObject("error");
					String code = err.getString("err_code");
					// An err_code of "0" means success: the draft file is cleared so a later visit
					// does not restore old answers, then RESULT_OK is set and the screen closes.
					if ("0".equals(code))
					{
						Toast.makeText(SubjectActvity.this, "提交成功！",
								Toast.LENGTH_SHORT).show();
						workPrefer.edit().clear().commit();//清空数据
						SubjectActvity.this.setResult(RESULT_OK);
						SubjectActvity.this.finish();
					}else{
						submitBtn.setEnabled(true);
						
						Toast.makeText(SubjectActvity.this,
								err.getString("err_msg"), Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e)
				{
					submitBtn.setEnabled(true);
					
					Toast.makeText(SubjectActvity.this, e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void fail(BaseTask.RemoteTaskException exception)
			{
				submitBtn.setEnabled(true);
				LogUtil.e(TAG, exception.getErrorMessage());
				Toast.makeText(SubjectActvity.this,
						exception.getErrorMessage(), Toast.LENGTH_SHORT)
						.show();

				// Here the error code "-1", rather than the message text, triggers the return to
				// login.
				if (!StringUtil.isEmpty(exception.getErrorCode())&&exception.getErrorCode().equals("-1"))
				{
					Intent intent = new Intent(SubjectActvity.this,
							LoginActivity.class);
					SubjectActvity.this.startActivity(intent);
					SubjectActvity.this.finishAll();
				}

			}

			@Override
			public void update(int soFarBytes)
			{

			}

		});
		task.setNeedShowDialog(true);
		task.execute();
	}
	
	/**
	 * 校验当前数据
	 */
	private boolean checkAnswer(){
		// Returns false when there is no data, so the navigation and submit buttons do nothing.
		if(data==null||data.size()==0)
			return false;
		QuestionModel currentQuestion = data.get(progress-1);
		// A non-null answerEt means the current question is an essay question. The text is trimmed
		// and stored with its inner whitespace kept, so "a b" is saved as "a b". Finished
		// papers skip the must-answer rule.
		if(answerEt!=null){
			String answer = answerEt.getText().toString().trim();
			if(replaceBlank(answer).length()==0&&!isFinish){
				showToastShort("请完成本题");
				return false;
			}else{
				currentQuestion.setUserAnswers(answer);
			}
		}else{
			// A choice question passes once at least one option is checked.
			List<OptionModel> options = currentQuestion.getOptions();
			boolean needAnswer = true;
			for (int i = 0; i < options.size(); i++)
			{
				if(options.get(i).isCheck()){
					needAnswer = false;
				}
			}
			if(needAnswer&&!isFinish){
				Toast.makeText(this, "请完成本题", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}
	
	/**  
	 * 去除空白字符  
	 */  
	private String replaceBlank(String str) {  
	    String dest = "";  
	    if (str != null) {  
	        // Removes every whitespace character, so "  \n " becomes an empty string. It is used
	        // only to test whether an essay answer has any content.
	        Pattern p = Pattern.compile("\\s*|\t|\r|\n");  
	        Matcher m = p.matcher(str);  
	        dest = m.replaceAll("");  
	    }  
	    return dest;  
	}

}

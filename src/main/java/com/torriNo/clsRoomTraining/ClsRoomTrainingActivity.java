/*
 * Shows the user's training sessions as a paged list loaded from the server. Each row can expand
 * into a timeline of tasks: before, center and after tasks for course type "1", or sign-in, Q&A,
 * appraisal, tests and report for course type "2". loadData fetches one page, parseJsonData turns
 * it into ClsRoomTrainingModel objects that each carry flat WorkModel lists per phase, and the
 * inner adapter builds the rows and wires every button. A tapped task goes through
 * handleVariousWork, which opens a paper or course screen, downloads or opens an attachment, or
 * asks the server for a manager conversation. pageIndex is shared by refresh, load-more, the
 * network callbacks and refreshListView, and any child screen that returns RESULT_OK (-1) causes a
 * full reload from page 1.
 */
package com.torriNo.clsRoomTraining;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.components.AlertDialogUtil;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.downLoad.DownLoadListenser;
import com.renrelin.frame.downLoad.DownLoadManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.image.core.AsyncTask;
import com.renrelin.frame.models.DownLoadModel;
import com.renrelin.frame.utils.BitmapManage;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.clsRoomTraining.activity.BuildClassActivity;
import com.torriNo.clsRoomTraining.activity.ClassTrainingUploadActivity;
import com.torriNo.clsRoomTraining.activity.LectureListActivity;
import com.torriNo.clsRoomTraining.models.AssesDetailModel;
import com.torriNo.clsRoomTraining.models.ClsRoomTrainingModel;
import com.torriNo.clsRoomTraining.models.MenuPopwindowBean;
import com.torriNo.clsRoomTraining.models.MoveTestModel;
import com.torriNo.clsRoomTraining.models.WorkModel;
import com.torriNo.clsRoomTraining.widget.CourseDetailDailog;
import com.torriNo.clsRoomTraining.widget.GoutongDailog;
import com.torriNo.clsRoomTraining.widget.MyProgressDailog;
import com.torriNo.curriculum.activity.CourseDetailActivity;
import com.torriNo.main.CourseModel;
import com.torriNo.main.CustomApplication;
import com.torriNo.main.LoginActivity;
import com.torriNo.mclass.VideoViewActivity;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.SharedPreferUtil;
import com.torriNo.utils.ToastUtils;
import com.torriNo.view.popupwindow.MenuPopwindow;
import com.torriNo.genneral.config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.vudroid.pdfdroid.codec.PdfViewerActivity;

/**
 * 课程列表
 */
public class ClsRoomTrainingActivity extends CommonActivity implements OnClickListener{
	/**
	 * Tag passed to LogUtil.e in the failure paths of the network callbacks.
	 */
	public final String TAG = "ClsRoomTrainingActivity";
	
	/**
	 * Intent extra keys that handleWorkTitle fills with the phase title and that phase's work id.
	 */
	public final static String WORK_ID = "work_id";
	public final static String TITLE_NAME = "title_name";
	/**
	 * workType values set by the parseWork* methods and switched on in handleVariousWork;
	 * TYPE_GOUTONG never comes from JSON, since parseWorkPaper creates those entries itself.
	 */
	public final static String TYPE_PAPER = "paper"; // 试卷
	public final static String TYPE_CCURRICULUM = "cCurriculum"; // 在线课程
	public final static String TYPE_ATTACHMENT = "attachment"; // 附件
	public final static String TYPE_GOUTONG = "goutong"; // 沟通
	/**
	 * Task status strings compared against WorkModel status or session fields: "1" marks a task
	 * row done in createView, "0" is the only status that allows a conversation request or an
	 * attachment-read report, and "3" marks a whole before or after phase done in bindView.
	 */
	public final static String FINISH_STATUS_1 = "1"; // 已留言/已附件提交
	public final static String FINISH_STATUS_0 = "0"; // 未留言/未附件提交
	public final static String FINISH_STATUS_2 = "2"; // 留言且已评价
	public final static String FINISH_STATUS_3 = "3"; // 沟通结束
	/**
	 * Phase names do two jobs: they are the flag handed to handleWorkTitle and requestGoutong, and
	 * they are the prefix of the flat JSON keys, so "before" + "PaperId" + 0 reads key
	 * "beforePaperId0".
	 */
	public final static String BEFORE = "before"; // 课前
	public final static String CENTER = "center"; // 课中
	public final static String AFTER = "after"; // 课后
	/**
	 * Request codes for child screens; onActivityResult ignores them and looks only at resultCode,
	 * so every code leads to the same reload.
	 */
	public static final int REQUEST_CODE_PAPER = 1; // 试卷页面请求码
	public static final int REQUEST_CODE_ASSESS = 2; // 评估页面请求码
	public static final int REQUEST_CODE_SIGN_IN = 0; // 签到页面请求码
	private ClsRoomTrainingAdapter adapter;
	private BitmapManage bitmapManage;
	/**
	 * Created lazily by startDownloadAttachment or by the attachment branch of handleVariousWork,
	 * whichever runs first, and reused after that.
	 */
	private DownLoadManage downManage;
	
	private RelativeLayout rlt_person;
	private TextView tvw_search;
	private EditText edt_search;
	private RelativeLayout rlScan,rlSub;
	// 列表
	private RefreshListView listView;
	// 加载第几页
	private int pageIndex = 1;
	// 每一页加载多少数据
	private int pageSize = 10;
	
	/**
	 * Key fragments for the flat per-item JSON fields; each is joined with a phase prefix and a
	 * 0-based index, for example "after" + "AttachmentPath" + 2.
	 */
	private static String cCurriculumId = "CCurriculumId";
	private static String cCurriculumName = "CCurriculumName";
	private static String cCurriculumType = "CCurriculumType";
	private static String finishcCurriculum = "FinishCCurriculum";
	private static String paperId = "PaperId";
	private static String paperName = "PaperName";
	private static String paperType = "PaperType";
	private static String finishPaper = "FinishPaper";
	private static String attachmentId = "AttachmentId";
	private static String attachmentName = "AttachmentName";
	private static String attachmentPath = "AttachmentPath";
	private static String finishAttachment = "FinishAttachment";
	private static String attachmentStatus="AttachmentStatus";
	private LayoutInflater layoutInflater = null;
	private LinearLayout layout_title;
	protected SharedPreferences sharedPreferences=null;
	/**
	 * icons and texts are paired by index to build the two popup menu entries, so both arrays must
	 * keep the same length.
	 */
	int[] icons = new int[]{R.drawable.add_icon,R.drawable.list_icon};
	String[] texts = new String[]{"新建授课场次","授课列表"};
	List<MenuPopwindowBean> list = new ArrayList<MenuPopwindowBean>();
	/**
	 * Scratch reference reused by the loop in initViews; each entry is a fresh object, so the list
	 * holds no duplicates.
	 */
	MenuPopwindowBean bean = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cls_class_list);
		layoutInflater = LayoutInflater.from(this);
		bitmapManage = BitmapManage.getInstance(this);
		// Private preferences file read for "isLecturer" (popup menu gate) and "userId"
		// (conversation request).
		sharedPreferences = getSharedPreferences("TorriNo", Context.MODE_PRIVATE);
		initViews();
		initEvents();
		loadData();
	}

	/**
	 * Swaps the header's plain text for an editable search box, hides the scan button, shows the
	 * submenu button, and prepares the popup entries.
	 */
	private void initViews() {
		rlt_person=(RelativeLayout)findViewById(R.id.personal);
		tvw_search=(TextView) findViewById(R.id.tvw_search);
		edt_search=(EditText) findViewById(R.id.edt_search);
		rlScan=(RelativeLayout) findViewById(R.id.rl_scan);
		rlSub = (RelativeLayout) findViewById(R.id.rl_sub);
		layout_title=(LinearLayout) findViewById(R.id.layout_title);
		edt_search.setHint("请准确输入培训场次编号");
		tvw_search.setVisibility(View.GONE);
		edt_search.setVisibility(View.VISIBLE);
		
		listView = (RefreshListView) findViewById(R.id.list_view);
		adapter = new ClsRoomTrainingAdapter(this);
		listView.setAdapter(adapter);
		rlScan.setVisibility(View.GONE);
		rlSub.setVisibility(View.VISIBLE);
		// Builds one menu entry per icon, with the label taken from texts at the same index.
		for (int i = 0; i < icons.length; i++) {
			bean = new MenuPopwindowBean();
			bean.setIcon(icons[i]);
			bean.setText(texts[i]);
			list.add(bean);
		}
	}

	/**
	 * Registers the click, refresh, load-more and search listeners; this must run after initViews,
	 * which assigns the views used here.
	 */
	private void initEvents() {
		rlt_person.setOnClickListener(this);
		rlSub.setOnClickListener(this);
		rlScan.setOnClickListener(this);
		listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Pull-to-refresh starts again from page 1, so the success path replaces the
				// adapter data instead of appending.
				pageIndex = 1;
				loadData();
			}
		});

		listView.setFooterClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The page is raised before loading; if that request fails, the fail callback
				// lowers it again so the next click retries the same page.
				pageIndex++;
				loadData();
			}
		});
		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the keyboard's search action starts a lookup. Returning false leaves the
			// editor's default handling in place.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					loadSearchResult(edt_search.getText().toString());
				}
				return false;
			}
		});
	}

	/**
	 * Fetches page pageIndex. Page 1 shows the header spinner and hides the footer, while later
	 * pages show the footer spinner.
	 */
	protected void loadData()
	{
		if (pageIndex == 1)
		{
			listView.showHeaderLoading();
			listView.hiddenFooter();
		}
		else
		{
			listView.showFooterLoading();
		}
		
		HttpParam param = new HttpParam("GET");
		param.setLoadLocal(true);
		// Page size and number go in the query string, e.g. the second page asks for
		// page_no=2&page_size=10.
		param.setUrl(AppConfig.baseURL + "/api/training/getMyMasterPlanList?page_no=" + pageIndex + "&page_size=" + pageSize);
		// Captures the page this request was for, so a late reply can be matched against the
		// current pageIndex.
		final int requestPage = pageIndex;
		// The success callback casts the result to String, so this task form hands back the raw
		// response body.
		ModelTask task = new ModelTask(param, this, null, 3);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void success(Object result)
			{
				// Drops replies for a page that is no longer current. For example, while page 3
				// loads the user pulls to refresh, pageIndex becomes 1, and the page 3 reply is
				// discarded, spinner included, because the page 1 reply will end it.
				if (requestPage != pageIndex)
				{
					return;
				}
				listView.onRefreshComplete();
				String res = (String) result;
				// An empty body leaves both the list and the footer as they were.
				if (null == res || res.length() == 0)
				{
					return;
				}

				List<ClsRoomTrainingModel> list = parseJsonData(res);

				// Page 1 replaces all rows, even with a null or empty list, and a toast reports
				// that nothing was found.
				if (pageIndex == 1)
				{
					if (null == list || list.size() == 0)
					{
						ToastUtils.showShort("暂无数据");
					}
					adapter.changeDatas(list);
				}
				else
				{
					// Later pages append only when they bring items, so existing rows stay
					// untouched.
					if (null != list && list.size() != 0)
					{
						adapter.addDatas(list);
					}
				}

				if (null != list)
				{
					// End of data is detected by size alone. With pageSize 10, a page of 7 items
					// ends the list. A page of exactly 10 still shows "more", and if the next page
					// is empty, parseJsonData returns null and the else branch ends the list.
					if (list.size() < pageSize)
					{
						listView.setOver(true);
						listView.hiddenFooter();
					}
					else
					{
						listView.setOver(false);
						listView.showFooterMore();
					}
				}
				else
				{
					listView.setOver(true);
					listView.hiddenFooter();
				}

				
			}

			@Override
			public void fail(BaseTask.RemoteTaskException e)
			{
				listView.onRefreshComplete();
				// Only a failed later page that is still current is rolled back: pageIndex 3 drops
				// to 2, so the next footer click asks for page 3 again. A failed page 1 keeps 1.
				if (requestPage > 1 && requestPage == pageIndex)
				{
					pageIndex--;
				}
				LogUtil.e(TAG, e.getErrorMessage());
				ToastUtils.showShort(e.getErrorMessage());
				// The exact server message for an expired login sends the user to LoginActivity
				// and closes the activity stack with finishAll.
				if (!StringUtil.isEmpty(e.getErrorMessage())&&e.getErrorMessage().equals("登录失效，请重新登录！")) {
				Intent intent=new Intent(ClsRoomTrainingActivity.this,LoginActivity.class);
				startActivity(intent);
				finishAll();
			}
				
			}

			@Override
			public void update(int progress)
			{

			}
		});
		// Runs on the shared thread pool instead of the serial execute() that the other requests
		// here use, so a page load can run alongside them.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 解析数据
	 */
	protected List<ClsRoomTrainingModel> parseJsonData(String res)
	{
		JSONObject jsonObj;
		List<ClsRoomTrainingModel> list = null;
		try
		{
			jsonObj = new JSONObject(res);
			// getJSONArray throws when "list" is absent; that lands in the catch and, since no
			// list exists yet, the result is null.
			JSONArray jsonArray = jsonObj.getJSONArray("list");

			int arraySize = jsonArray.length();
			if (arraySize == 0)
			{
				return null;
			}
			else
			{
				list = new ArrayList<ClsRoomTrainingModel>();
			}

			for (int i = 0; i < arraySize; i++)
			{
				ClsRoomTrainingModel model = new ClsRoomTrainingModel();
				JSONObject obj = jsonArray.getJSONObject(i);
				// setDatas fills the model's fields, including the per-phase count strings read
				// just below.
				model.setDatas(obj);
				// Row order for a phase is papers first, then online courses, then attachments.
				// For before and after, the conversation entry sits at the head of the paper list,
				// so it always comes first.
				List<WorkModel> beforeWorkList = parseWork(
						parseWorkPaper(TYPE_PAPER, BEFORE, obj, model.getBeforeWorkPaperSize(),model.getBeforeGoutong()),
						parseWorkCCurriculum(TYPE_CCURRICULUM, BEFORE, obj, model.getBeforeWorkCCurriculumSize()),
						parseWorkAttachment(TYPE_ATTACHMENT, BEFORE, obj, model.getBeforeWorkAttachmentSize()));
				model.setBeforeWorkList(beforeWorkList);
				
				// The center phase passes a null status, and parseWorkPaper only adds a
				// conversation entry for before and after, so center lists hold just papers,
				// courses and attachments.
				List<WorkModel> centerWorkList = parseWork(
						parseWorkPaper(TYPE_PAPER, CENTER, obj, model.getCenterWorkPaperSize(),null),
						parseWorkCCurriculum(TYPE_CCURRICULUM, CENTER, obj, model.getCenterWorkCCurriculumSize()),
						parseWorkAttachment(TYPE_ATTACHMENT, CENTER, obj, model.getCenterWorkAttachmentSize()));
				model.setCenterWorkList(centerWorkList);
				
				List<WorkModel> afterWorkList = parseWork(
						parseWorkPaper(TYPE_PAPER, AFTER, obj, model.getAfterWorkPaperSize(),model.getAfterGoutong()),
						parseWorkCCurriculum(TYPE_CCURRICULUM, AFTER, obj, model.getAfterWorkCCurriculumSize()),
						parseWorkAttachment(TYPE_ATTACHMENT, AFTER, obj, model.getAfterWorkAttachmentSize()));
				model.setAfterWorkList(afterWorkList);
				ArrayList<MoveTestModel> courseTesting = new ArrayList<MoveTestModel>();
				// getJSONArray throws when "courseTesting" is missing, which aborts this item and
				// every later one through the catch below.
				JSONArray array=obj.getJSONArray("courseTesting");
				if (array.length()>0) {
					for (int j = 0; j < array.length(); j++) {
						MoveTestModel moveTestModel=new MoveTestModel();
						moveTestModel.setDatas(array.getJSONObject(j));
						courseTesting.add(moveTestModel);
				}
					// The test list is set only when the array is non-empty; otherwise the model
					// keeps whatever setDatas or its defaults left.
					model.setCourseTesting(courseTesting);
				}
				list.add(model);
			}
		}
		catch (Exception e)
		{
			// 已解析的条目仍然返回
			LogUtil.e(TAG, e.getMessage());
			ToastUtils.showShort(e.getMessage());
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private List<WorkModel> parseWork(List<WorkModel>... workAry){
		List<WorkModel> list = new ArrayList<WorkModel>();
		for (List<WorkModel> works : workAry) {
			if (null != works) {
				list.addAll(works);
			}
		}
		return list;
	}
	
	/**
	 * 试卷
	 * @param type 任务类型
	 * @param phase 阶段
	 * @param obj json对象
	 * @param sizeStr 数量
	 * @param status 沟通状态
	 */
	private List<WorkModel> parseWorkPaper(String type,String phase,JSONObject obj,String sizeStr,String status) throws Exception{
		int size = Integer.parseInt(sizeStr);
		List<WorkModel> list = new ArrayList<WorkModel>();
		// The before and after branches create identical entries whose status comes from the
		// model's conversation field; each is inserted at index 0 of a still-empty list.
		if (BEFORE.equals(phase)) {
			WorkModel model = new WorkModel();
			model.setName("与直线经理沟通");
			model.setStatus(status);
			model.setWorkType(TYPE_GOUTONG);
			list.add(0,model);
		}else if (AFTER.equals(phase)) {
			WorkModel model = new WorkModel();
			model.setName("与直线经理沟通");
			model.setStatus(status);
			model.setWorkType(TYPE_GOUTONG);
			list.add(0,model);
		}
		if (size>0) {
			for (int i = 0; i < size; i++) {
				WorkModel model = new WorkModel();
				model.setWorkType(type);
				// Keys are phase + fragment + index, e.g. phase "before" and i = 1 read
				// "beforePaperId1". optString returns an empty string for a missing key, so absent
				// fields do not throw.
				model.setId(obj.optString(phase+paperId+i));
				model.setName(obj.optString(phase+paperName+i));
				// var carries the paper type here, while for attachments it carries the file path;
				// handleVariousWork reads it accordingly.
				model.setVar(obj.optString(phase+paperType+i)); // paperType存为变量
				model.setStatus(obj.optString(phase+finishPaper+i));
				// ccType is read with the cCurriculumType fragment for papers too, so every work
				// kind gets the same per-phase key shape.
				model.setCcType(obj.optString(phase+cCurriculumType+i));
				list.add(model);
			}
		}
		return list;
	}
	
	/**
	 * 在线课程
	 * @param type 任务类型
	 * @param phase 阶段
	 * @param obj json对象
	 * @param sizeStr 数量
	 */
	private List<WorkModel> parseWorkCCurriculum(String type,String phase,JSONObject obj,String sizeStr) throws Exception{
		int size = Integer.parseInt(sizeStr);
		if (size>0) {
			List<WorkModel> list = new ArrayList<WorkModel>();
			for (int i = 0; i < size; i++) {
				WorkModel model = new WorkModel();
				model.setWorkType(type);
				model.setId(obj.optString(phase+cCurriculumId+i));
				model.setName(obj.optString(phase+cCurriculumName+i));
				model.setStatus(obj.optString(phase+finishcCurriculum+i));
				// A ccType of "true" later makes handleVariousWork refuse to open the course on
				// the device.
				model.setCcType(obj.optString(phase+cCurriculumType+i));
				list.add(model);
			}
			return list;
		}
		return null;
	}
	
	/**
	 * 附件
	 * @param type 任务类型
	 * @param phase 阶段
	 * @param obj json对象
	 * @param sizeStr 数量
	 */
	private List<WorkModel> parseWorkAttachment(String type,String phase,JSONObject obj,String sizeStr) throws Exception{
		// Same shape as the course parser, plus the path in var and a file state read with optInt,
		// which gives 0 when the key is missing.
		int size = Integer.parseInt(sizeStr);
		if (size>0) {
			List<WorkModel> list = new ArrayList<WorkModel>();
			for (int i = 0; i < size; i++) {
				WorkModel model = new WorkModel();
				model.setWorkType(type);
				model.setId(obj.optString(phase+attachmentId+i));
				model.setName(obj.optString(phase+attachmentName+i));
				model.setVar(obj.optString(phase+attachmentPath+i));
				model.setStatus(obj.optString(phase+finishAttachment+i));
				model.setCcType(obj.optString(phase+cCurriculumType+i));
				// handleVariousWork allows a download only when this value is exactly 1.
				model.setFileStats(obj.optInt(phase+attachmentStatus+i));
				list.add(model);
			}
			return list;
		}
		return null;
	}
	
	@Override
	public void onClick(View v)
	{
		if(v==rlt_person){
			finish();
		}
		else if (v ==  rlSub) {
				// Reads the "isLecturer" flag stored in the "TorriNo" preferences, default false.
				// Non-lecturers only get a toast.
				if(sharedPreferences.getBoolean("isLecturer", false))	{
				 // A new popup is built on every click from the entries made in initViews, and
				 // each callback dismisses it after starting its screen.
				 MenuPopwindow pw=new MenuPopwindow(ClsRoomTrainingActivity.this, list);
				 pw.setOnClik(new MenuPopwindow.ViewClick(){
					@Override
					public void llAddClick() {
						startActivity(new Intent(ClsRoomTrainingActivity.this, BuildClassActivity.class));
						pw.dismiss();
					}
					@Override
					public void llClass() {
						startActivity(new Intent(ClsRoomTrainingActivity.this, LectureListActivity.class));
						pw.dismiss();
					}
				});
			pw.showPopupWindow(rlSub);
			}else {
				ToastUtils.showShort("非讲师不能进入");
			}
		}
	}
	

	/**
	 * 显示课程详情信息
	 */
	protected void showCourseDetailDialog(ClsRoomTrainingModel model) {
		new CourseDetailDailog(this, model,false).show();
	}
	/**
	 * 创建view
	 */
	@SuppressWarnings("deprecation")
	private View createView(WorkModel work,String flag,ClsRoomTrainingModel model,int position,int size){
		View convertView = layoutInflater.inflate(R.layout.item_clsroom_train_before, null);
		ImageView mark = (ImageView) convertView.findViewById(R.id.clsroom_train_course_mark);
		ImageView mark_vertical = (ImageView) convertView.findViewById(R.id.clsroom_train_course_mark_vertical);
		Button btn = (Button) convertView.findViewById(R.id.clsroom_train_course_btn);
		convertView.setTag(model);
		btn.setText(work.getName());
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleVariousWork(work, flag, model);
			}
		});
		if(size-1==position) {
			int widthPixels = getResources().getDimensionPixelSize(R.dimen.course_train_mark1);
			mark_vertical.getLayoutParams().height=widthPixels;
		}else {
			int widthPixels = getResources().getDimensionPixelSize(R.dimen.course_train_mark2);
			mark_vertical.getLayoutParams().height=widthPixels;
		}
		// A finished session ("true") shows every task as done. Otherwise only status "1" counts
		// as done, so a conversation entry with status "2" or "3" shows the not-done icon.
		if (!StringUtil.isEmpty(model.getIsfinish())) {
			if (model.getIsfinish().equals("true")) {
			mark.setBackgroundResource(R.drawable.classroom_training_third_1);
		}else{
			if (FINISH_STATUS_1.equals(work.getStatus())) {
				// 已留言/已完成
				mark.setBackgroundResource(R.drawable.classroom_training_third_1);
			}else {
				mark.setBackgroundResource(R.drawable.classroom_training_third_2);
			}
		}
		}else{		
		if (FINISH_STATUS_1.equals(work.getStatus())) {
			// 已留言/已完成
			mark.setBackgroundResource(R.drawable.classroom_training_third_1);
		}else {
			mark.setBackgroundResource(R.drawable.classroom_training_third_2);
		}
		}
		return convertView;
	}
	
	/**
	 * Builds one test row for a course type "2" session; tapping it first asks the server for the
	 * chapter state through getTestStatus. It uses the same item layout and connector-height rule
	 * as createView.
	 */
	private View createMoveView(final MoveTestModel work,final ClsRoomTrainingModel model,int position,int size,ImageView ivReportMark){
		View convertView = layoutInflater.inflate(R.layout.item_clsroom_train_before, null);
		ImageView mark = (ImageView) convertView.findViewById(R.id.clsroom_train_course_mark);
		ImageView mark_vertical = (ImageView) convertView.findViewById(R.id.clsroom_train_course_mark_vertical);
		Button btn = (Button) convertView.findViewById(R.id.clsroom_train_course_btn);
		convertView.setTag(model);
		btn.setText(work.getName());
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getTestStatus(work,model.getIsLecturer());
			}
		});
		if(size-1==position) {
			int widthPixels = getResources().getDimensionPixelSize(R.dimen.course_train_mark1);
			mark_vertical.getLayoutParams().height=widthPixels;
		}else {
			int widthPixels = getResources().getDimensionPixelSize(R.dimen.course_train_mark2);
			mark_vertical.getLayoutParams().height=widthPixels;
		}
		// getIsLecturer must be non-null here. Lecturers always see the done icon; for students, a
		// finished session wins over the per-test status.
		if (model.getIsLecturer().equals("true")) {
			// 讲师/已完成
			mark.setBackgroundResource(R.drawable.classroom_training_third_1);
			
		}else{
			if (!StringUtil.isEmpty(model.getIsfinish())&&model.getIsfinish().equals("true")) {
				// 已留言/已完成
				mark.setBackgroundResource(R.drawable.classroom_training_third_1);
			}else{
				// A test with status "1" also turns the row's report mark done. bindView builds
				// the test rows after setting the report mark, so this change wins over the
				// earlier one.
				if ("1".equals(work.getUserTestingStatus())) {
					// 已留言/已完成
					mark.setBackgroundResource(R.drawable.classroom_training_third_1);
					ivReportMark.setBackgroundResource(R.drawable.classroom_training_second_1);
				}else {
					mark.setBackgroundResource(R.drawable.classroom_training_third_2);
				}
			}
		}
		return convertView;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (-1 == resultCode) {
			refreshListView();
		}
	}
	
	/**
	 * 刷新课程列表
	 */
	private void refreshListView() {
		  	pageIndex = 1;
		  	if (adapter.getDatas() != null) {
				adapter.getDatas().clear();
			}
		    adapter.notifyDataSetChanged();
			loadData();
	}
	
	/**
	 * 判断网络是否连接 
	 */
	 public static boolean isConnected(Context context) {
	        ConnectivityManager connectivity = (ConnectivityManager) 
	        context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info = connectivity.getActiveNetworkInfo();
	        return null != info && info.isAvailable();
	    }
	     
	    /**
	    * 判断是否是WIFI
	    */
	    public void checkNetWorkType(Context context, WorkModel work,String workId) {
	        ConnectivityManager connManager = (ConnectivityManager) 
	        context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        //判断是否正在使用WIFI网络
	        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        boolean isWIFI = null != wifiInfo && wifiInfo.isConnectedOrConnecting();
	        //判断是否正在使用GPRS网络
	        NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        boolean isGPRS = null != mobileInfo && mobileInfo.isConnectedOrConnecting();
	     
	        if (isWIFI) {
	        	showHintDialog("您确定要下载附件吗？",work,workId);
	        }else if(isGPRS){
	        	showHintDialog("检测到您当前的网络环境不是在wifi下，您确定还要下载附件吗？",work,workId);
	        } else {
	        	ToastUtils.showShort("亲，网络连了么？");
	        }
	    }

	    /**
	     * The download starts only from the positive button; dismissing the dialog any other way
	     * starts nothing.
	     */
	    private void showHintDialog(String messageStr,WorkModel work,String workId) {
				new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(messageStr).setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        				
	        				@Override
	        				public void onClick(DialogInterface dialog, int which) {
	        					dialog.dismiss();
	        					startDownloadAttachment(work,workId);
	        				}
	        			}).show();
	    }
	    
	    /**
	     * Each call resets the shared isRemove flag, re-registers the URL so it has a fresh entry,
	     * opens a non-cancelable progress dialog, attaches a listener, and starts the transfer.
	     * The URL is AppConfig.baseURL followed by the path stored in work.getVar().
	     */
	    private void startDownloadAttachment(final WorkModel work,final String workId) {
	    	if (null == downManage) {
	    		downManage = DownLoadManage.getInstance(this, "com.torriNo.dbUtil.DBHelper");
			}
	    	isRemove = false;
				// 先移除已有的下载记录，再重新添加
				int oldIndex = downManage.add(AppConfig.baseURL + work.getVar());
				if (oldIndex != -1) {
					downManage.remove(oldIndex);
				}
				final int index = downManage.add(AppConfig.baseURL + work.getVar());
				// setCancelable(false) means only the listener callbacks below can close this
				// dialog.
				final MyProgressDailog pd = new MyProgressDailog(this,downManage,index);
		        pd.setCancelable(false);
		        pd.show();
				// The listener closes over index, pd, work and workId, so every callback acts on
				// this particular download.
				downManage.setListenser(new DownLoadListenser() {
					@Override
					public void beginDownLoad(DownLoadModel model) {
						// A total size of -1 is treated as failure in begin, update and end alike.
						// isRemove makes sure the entry is removed and the toast shown only once,
						// even if several callbacks report -1.
						if (model.getTotalSize()==-1) {
							if (!isRemove) {
								isRemove = true;
								downManage.remove(index);
								showToastShort("下载失败");
							}
						}else {
							if (pd != null) {
		    					if (!pd.isShowing()) {
		    						pd.show();
		    					}
							}
						}
					}

					@Override
					public void upDateDownLoad(DownLoadModel model) {
						long totalSize = model.getTotalSize();
	    				long currSize = model.getCurrSize();
		    			if (totalSize==-1) {
		    				if (!isRemove) {
		    					isRemove = true;
								downManage.remove(index);
								showToastShort("下载失败");
							}
		    				if (pd != null) {
		    					pd.dismiss();
		    				}
	    				}else {
							if (pd != null) {
			    				if(pd.isShowing()){
			    					// Sizes are cast from long to int for the progress bar, so a
			    					// file larger than Integer.MAX_VALUE bytes would wrap to a
			    					// negative maximum.
			    					pd.setMax((int) totalSize);
			    					pd.setProgress((int)currSize);
			    				}
							}
	    				}
						
					}

					@Override
					public void endDownLoad(DownLoadModel model) {
						if (model.getTotalSize()==-1) {
							if (!isRemove) {
		    					isRemove = true;
								downManage.remove(index);
								showToastShort("下载失败");
							}
							if (pd != null) {
		    					pd.dismiss();
		    				}
		    			}else {
			    			if (pd != null) {
			    				if (!pd.isShowing()) {
			    					pd.show();
			    				}
								// Completion means a non-zero total equal to the current size,
								// e.g. 5000 of 5000 bytes. A task still at status "0" is then
								// reported to the server, and the success of that report refreshes
								// the list.
								if (model.getTotalSize()!=0&&model.getCurrSize()==model.getTotalSize()) {
			    					pd.finish(model);
			    					if (FINISH_STATUS_0.equals(work.getStatus())) {
					    				updateAttachment(work.getId(),workId);
			    					}
								 }
							}
		    			}
					}

					@Override
					public void errDownLoad(DownLoadModel model) {
						// Transport errors remove the entry every time, without the isRemove check
						// used for size -1.
						downManage.remove(index);
						showToastShort("下载失败");
						if (pd != null) {
	    					pd.dismiss();
	    				}
					}

					@Override
					public void pauseDownLoad(DownLoadModel model) {
					}
				});
				// The listener is set before start, so it is already in place for the first
				// callback.
				downManage.start(index);
	    }
	    
	    /**
	     * Shared by every download started here; startDownloadAttachment sets it back to false
	     * each time.
	     */
	    private boolean isRemove = false;//判断这个下载列表是否已经删除过
	/**
	 * 更新附件
	 * @param attachmentId 附件id
	 * @param workId 作业id
	 */
	protected void updateAttachment(String attachmentId,String workId) {
		HttpParam param = new HttpParam("GET");
		param.setUrl(AppConfig.baseURL + "/app/query!updateUserWorkAttachment.action?appHomeWorkId="+workId+"&appAttachmentId="+attachmentId);
		ModelTask task = new ModelTask(param, this, null, 3);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			
			@Override
			public void update(int progress) {
				
			}
			
			@Override
			public void success(Object result) {
				String res = (String) result;
				try {
					JSONObject obj = new JSONObject(res);
					obj = obj.getJSONObject("error");
					String errCode = obj.getString("err_code");
					if ("0".equals(errCode)||"1".equals(errCode)) {
						refreshListView();
					}else{
						showToastShort(obj.getString("err_msg"));
					}
				} catch (JSONException e) {
					showToastShort(e.getMessage());
				}
			
			}
			
			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				LogUtil.e(TAG, e.getErrorMessage());
				showToastShort(e.getErrorMessage());
			}
		});
		task.execute();
	}
	
	/**
	 * Any flag other than BEFORE or CENTER is treated as the after phase; e.g. CENTER gives the
	 * appraisal title and model.getCenterWorkId(). The intent has no target yet, so the caller
	 * must set a class.
	 */
	protected Intent handleWorkTitle(String flag,ClsRoomTrainingModel model) {
		Intent intent = new Intent();
		String title_name = "";
		String work_id="";
		if (flag.equals(BEFORE)) {
			title_name = "课前作业";
			work_id=model.getBeforeWorkId();
		}else if (flag.equals(CENTER)) {
			title_name = "课程评估";
			work_id=model.getCenterWorkId();

		}else {
			title_name = "课后作业";
			work_id=model.getAfterWorkId();

		}
		intent.putExtra(TITLE_NAME, title_name);
		intent.putExtra(WORK_ID, work_id);
		return intent;
	}
	
	/**
	 * 根据任务类型跳转页面
	 * @param work 任务model
	 * @param flag 阶段
	 * @param model 课程model
	 */
	private void handleVariousWork(WorkModel work,String flag,ClsRoomTrainingModel model) {
		String type = work.getWorkType();
		if (TYPE_PAPER.equals(type)) {
			// 试卷
			String title_name="试卷%————%"+work.getName();
			Intent intent = handleWorkTitle(flag, model);
			intent.setClass(this, SubjectActvity.class);
			intent.putExtra("paper_id", work.getId());
			intent.putExtra("paper_type", work.getVar());
			intent.putExtra("paper_status", work.getStatus());
			// The paper screen's result comes back through onActivityResult, which reloads on
			// RESULT_OK.
			startActivityForResult(intent, REQUEST_CODE_PAPER);
		}else if (TYPE_CCURRICULUM.equals(type)) {
			// 在线课程
			String title_name="在线课程%————%"+work.getName();
			// Courses whose ccType is "true" cannot be studied on the device; others open
			// CourseDetailActivity with the id as "courseId".
			if(!StringUtil.isEmpty(work.getCcType())&&work.getCcType().equals("true")){
				showToastShort("在线课程请到PC端学习！");
			}else{
			Intent intent = new Intent(this, CourseDetailActivity.class);
			intent.putExtra("courseId", work.getId());
			startActivityForResult(intent, REQUEST_CODE_PAPER);
			}
		}else if (TYPE_ATTACHMENT.equals(type)){
			// The file must have state 1 before it can be fetched; any other value, including the
			// optInt default of 0, shows the "converting" toast.
			if (work.getFileStats()!=1) {
				showToastShort("文件转换中，暂时不能下载，请稍候");
			}else {
				String title_name="附件%————%"+work.getName();
				// 附件
				if (downManage == null) {
					downManage = DownLoadManage.getInstance(this,"com.torriNo.dbUtil.DBHelper");
				}
				// Looks for an existing record of this URL (-1 means none). A complete PDF or
				// video whose file is still on disk opens directly; a complete file of another
				// type gets the "only PDF" dialog; a missing file, an incomplete record or no
				// record leads to the network check and a new download.
				int index = downManage
						.getDownLoadIndex(AppConfig.baseURL + work.getVar());
				List<DownLoadModel> models = downManage.getDownLoadList();
				if (index != -1) {
					DownLoadModel downLoadModel = models.get(index);
					if (downLoadModel != null && downLoadModel.getTotalSize() != 0
							&& downLoadModel.getCurrSize() == downLoadModel.getTotalSize()) {
						if ("pdf".equals(downLoadModel.getSuffix())||isMapVideo(downLoadModel.getSuffix())) {
							String suffix = downLoadModel.getSuffix();
							// The local file is downLoadPath + key + "." + suffix, so key "abc"
							// with suffix "pdf" reads downLoadPath + "abc.pdf".
							File file = new File(
									DownLoadManage.downLoadPath + downLoadModel.getKey()
											+ "." + suffix);
							if (file.exists()) {
								Uri path = Uri.fromFile(file);
								if ("pdf".equals(suffix)) {
									Intent intent = new Intent(Intent.ACTION_VIEW, path);//打开pdf
									intent.setClass(ClsRoomTrainingActivity.this,PdfViewerActivity.class);
									startActivity(intent);
								}else if (isMapVideo(suffix)) {
									Intent intent=new Intent(ClsRoomTrainingActivity.this, VideoViewActivity.class);
									intent.putExtra("videoPath", DownLoadManage.downLoadPath
											+ downLoadModel.getKey()+"."+suffix);
									startActivity(intent);
								}
							}else {
								// 检查网络后下载文件
								checkNetWorkType(this, work, flag.equals(BEFORE)?model.getBeforeWorkId():(flag.equals(CENTER)?model.getCenterWorkId():model.getAfterWorkId()));
							}
						}else {
							AlertDialogUtil.showDialog(this, "温馨提示", "只支持PDF文档！");
						}
					}else {
						
						// 检查网络后下载文件
						checkNetWorkType(this, work, flag.equals(BEFORE)?model.getBeforeWorkId():(flag.equals(CENTER)?model.getCenterWorkId():model.getAfterWorkId()));
					}
				}else {
					
					// 检查网络后下载文件
					checkNetWorkType(this, work, flag.equals(BEFORE)?model.getBeforeWorkId():(flag.equals(CENTER)?model.getCenterWorkId():model.getAfterWorkId()));
				}
			}
		}else if (TYPE_GOUTONG.equals(type)) {
			String title_name="沟通%————%"+work.getStatus();
			// 沟通
			if (FINISH_STATUS_0.equals(work.getStatus())) {
				// 当且仅当可沟通时才会请求沟通
				GoutongDailog dailog = new GoutongDailog(this, new com.torriNo.clsRoomTraining.widget.GoutongDailog.OnClickListener() {
					@Override
					public void onClick(Dialog dialog, int which) {
						requestGoutong(model,flag);
					}
				}, false);
				dailog.show();
			}
		}
	}
	/**
	 * 发起沟通
	 * @param model
	 * @param flag
	 */
	protected void requestGoutong(ClsRoomTrainingModel model,String flag) {
		String leixing = "";
		if (flag.equals(BEFORE)) {
			leixing = "1";
		}else if (flag.equals(AFTER)) {
			leixing = "2";
		}
		String masterPlanId = model.getAppMasterPlanId();
		String userId = sharedPreferences.getString("userId", "");
		if (userId.equals("")) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}else {
			HttpParam param = new HttpParam("GET");
			param.setUrl(AppConfig.baseURL + "/api/training/setGoutong" + "?userId=" + userId
					+ "&masterPlanId=" + masterPlanId
					+ "&leixing=" + leixing);
			ModelTask task = new ModelTask(param, this,
					null, 3);
			task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
				
				@Override
				public void update(int progress) {
					
				}
				
				@Override
				public void success(Object result) {
					String res = (String) result;
					JSONObject obj;
					try {
						obj = new JSONObject(res);
						obj = obj.getJSONObject("error");
						String error = obj.getString("err_code");
						// Only err_code "0" counts as success and reloads the list. A reply that
						// does not parse shows a generic failure toast.
						if ("0".equals(error)) {
							showToastShort("沟通成功");
							refreshListView();
						}else{
							showToastShort(obj.getString("err_msg"));
						}
					} catch (JSONException e) {
						showToastShort("沟通失败");
					}
				
				}
				
				@Override
				public void fail(BaseTask.RemoteTaskException e) {
					LogUtil.e(TAG, e.getErrorMessage());
					// On failure, only the expired-login message leads to the login screen; other
					// errors are logged without a toast.
					if (!StringUtil.isEmpty(e.getErrorMessage())&&e.getErrorMessage().equals("登录失效，请重新登录！")) {
						Intent intent=new Intent(ClsRoomTrainingActivity.this,LoginActivity.class);
						startActivity(intent);
						finishAll();
					}
					
				}
			});
			task.setNeedShowDialog(true);
			task.execute();
		}
		
	}
	
	/**
	 * Row adapter for the session list. dotHight is the line height used for the last collapsed
	 * row, so the timeline ends at its dot.
	 */
	private class ClsRoomTrainingAdapter extends CommonListAdapter {
		private LayoutInflater lyInflater;
		private int dotHight;
		private Context cxt;

		public ClsRoomTrainingAdapter(Context cxt) {
			this.cxt = cxt;
			lyInflater = LayoutInflater.from(cxt);
			dotHight = cxt.getResources().getDimensionPixelSize(R.dimen.course_train_dot_margin_top);
		}

		@Override
		public View bindView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = lyInflater.inflate(R.layout.item_clsroom_train, parent, false);
				holder.course_detail_layout = convertView.findViewById(R.id.clsroom_train_course_detail_ly);
				holder.lecturer_tv = (TextView) convertView.findViewById(R.id.clsroom_train_lecturer_tv);
				holder.sdate_tv = (TextView) convertView.findViewById(R.id.clsroom_train_start_date_tv);
				holder.address_tv = (TextView) convertView.findViewById(R.id.clsroom_train_address_tv);
				holder.course_name_btn = (Button) convertView.findViewById(R.id.clsroom_train_course_name_btn);
				holder.level_lyout = convertView.findViewById(R.id.clsroom_train_level_lyout);
				holder.rlMoveCourse = convertView.findViewById(R.id.rl_move_level_lyout);
				
				holder.vertical_line = (ImageView) convertView.findViewById(R.id.clsroom_train_vertical_line_img);
				holder.dot_iv = (ImageView) convertView.findViewById(R.id.clsroom_train_dot_img);
				holder.before_mark = (ImageView) convertView.findViewById(R.id.clsroom_train_course_before_mark);
				holder.before_list = (LinearLayout) convertView.findViewById(R.id.clsroom_train_course_before_list);
				holder.before_mark_vertical = (ImageView) convertView.findViewById(R.id.clsroom_train_course_before_mark_vertical);
				holder.sign_mark = (ImageView) convertView.findViewById(R.id.clsroom_train_sign_mark);
				holder.sign_btn = (Button) convertView.findViewById(R.id.clsroom_train_sign_btn);
				holder.appraise_mark = (ImageView) convertView.findViewById(R.id.clsroom_train_course_appraise_mark);
				holder.appraise_btn = (Button) convertView.findViewById(R.id.clsroom_train_course_appraise_btn);
				holder.after_mark = (ImageView) convertView.findViewById(R.id.clsroom_train_course_after_mark);
				holder.after_mark_vertical = (ImageView) convertView.findViewById(R.id.clsroom_train_course_after_mark_vertical);
				holder.after_list = (LinearLayout) convertView.findViewById(R.id.clsroom_train_course_after_list);
				holder.uploadLL = (LinearLayout) convertView.findViewById(R.id.ll_photo_upload);
				holder.uploadIv = (Button) convertView.findViewById(R.id.btn_photo_upload);
				
				holder.ll_move_course_before_list = (LinearLayout) convertView.findViewById(R.id.ll_move_course_before_list);
				holder.iv_move_course_before_mark_vertical = (ImageView) convertView.findViewById(R.id.iv_move_course_before_mark_vertical);
				holder.move_course_before_mark = (ImageView) convertView.findViewById(R.id.move_course_before_mark);
				
				holder.ivSignMark=(ImageView) convertView.findViewById(R.id.iv_move_course_sign_mark);
				holder.btnSign=(Button) convertView.findViewById(R.id.btn_move_course_sign);
				holder.ivAnswerMark=(ImageView) convertView.findViewById(R.id.iv_move_course_answer_mark);
				holder.btnAnswer=(Button) convertView.findViewById(R.id.btn_move_course_answer);
				holder.llAppraise=(LinearLayout) convertView.findViewById(R.id.ll_move_course_appraise);
				holder.ivAppraiseMark=(ImageView) convertView.findViewById(R.id.iv_move_course_appraise_mark);
				holder.btnAppraise=(Button) convertView.findViewById(R.id.btn_move_course_appraise);
				holder.ivTestMark=(ImageView) convertView.findViewById(R.id.iv_move_course_test_mark);
				holder.btnTest=(Button) convertView.findViewById(R.id.btn_move_course_test);
				holder.ivTestVertical=(ImageView) convertView.findViewById(R.id.iv_move_course_test_mark_vertical);
				holder.llTestList=(LinearLayout) convertView.findViewById(R.id.ll_move_course_test_list);
				holder.ivReportMark=(ImageView) convertView.findViewById(R.id.iv_move_course_report_mark);
				holder.btnReport=(Button) convertView.findViewById(R.id.btn_move_course_report);
				
				holder.llt_move_course_after_list = (LinearLayout) convertView.findViewById(R.id.llt_move_course_after_list);
				holder.iv_move_course_after_mark_vertical = (ImageView) convertView.findViewById(R.id.iv_move_course_after_mark_vertical);
				holder.move_course_after_mark = (ImageView) convertView.findViewById(R.id.move_course_after_mark);
				
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ClsRoomTrainingModel model = (ClsRoomTrainingModel) list.get(position);
			holder.lecturer_tv.setText(model.getLecturer());
			holder.sdate_tv.setText(model.getStartDate());
			holder.address_tv.setText(model.getAddress());
			holder.course_name_btn.setText(model.getAppMasterPlanName());
			
			// getCourseType must be non-null. "1" is blue and "2" is orange; any other value keeps
			// the background of the recycled row.
			if (model.getCourseType().equals("1")) {
				holder.course_name_btn.setBackgroundResource(R.drawable.classroom_traing_blue_bg);
			}else if (model.getCourseType().equals("2")) {
				holder.course_name_btn.setBackgroundResource(R.drawable.classroom_traing_orange_bg);
			}
			holder.course_detail_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						// 查看课程详情
						showCourseDetailDialog(model);
				}
			});
			
			// The expanded state lives on the model, so a recycled row is restored correctly when
			// it is bound again.
			if (model.isExtend()) {
				// 展开
				holder.vertical_line.getLayoutParams().height = LayoutParams.MATCH_PARENT;
				if (model.getCourseType().equals("1")) {
					holder.level_lyout.setVisibility(View.VISIBLE);
					holder.rlMoveCourse.setVisibility(View.GONE);
				}else if (model.getCourseType().equals("2")) {
					holder.dot_iv.setBackgroundResource(R.drawable.tuoyuan);
					holder.level_lyout.setVisibility(View.GONE);
					holder.rlMoveCourse.setVisibility(View.VISIBLE);
				}
			}else {
				// 收缩
				holder.level_lyout.setVisibility(View.GONE);
				holder.rlMoveCourse.setVisibility(View.GONE);
				// Only the last collapsed row shortens its line to dotHight; every other row lets
				// it fill the height and join the next row.
				if (position == list.size() - 1) {
					// 最后一条
					holder.vertical_line.getLayoutParams().height = dotHight;
				}else {
					holder.vertical_line.getLayoutParams().height = LayoutParams.MATCH_PARENT;
				}
			}
			final ViewHolder holder_final = holder;
			// Toggles visibility directly, without notifyDataSetChanged, and saves the new state
			// on the model so later binds keep it.
			holder.course_name_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (holder_final.level_lyout.getVisibility() == View.VISIBLE||holder_final.rlMoveCourse.getVisibility() == View.VISIBLE) {
						// 收缩
						if (position == list.size() - 1) {
							// 最后一条
							holder_final.vertical_line.getLayoutParams().height = dotHight;
						}
						holder_final.level_lyout.setVisibility(View.GONE);
						holder_final.rlMoveCourse.setVisibility(View.GONE);
						model.setExtend(false);
					}else {
						// 展开
						if (position == list.size() - 1) {
							// 最后一条
							holder_final.vertical_line.getLayoutParams().height = LayoutParams.MATCH_PARENT;
						}
						if (model.getCourseType().equals("1")) {
							holder_final.level_lyout.setVisibility(View.VISIBLE);
						}else if (model.getCourseType().equals("2")) {
							holder_final.rlMoveCourse.setVisibility(View.VISIBLE);
						}
						model.setExtend(true);
					}
				}
			});
			
			final List<WorkModel> beforeWorkList = model.getBeforeWorkList();
			final List<WorkModel> centerWorkList = model.getCenterWorkList();
			final List<WorkModel> afterWorkList = model.getAfterWorkList();
			// Type "2" sessions put their before tasks in the mobile container. Children are
			// removed first because a recycled row still holds the previous session's task views.
			if (null != beforeWorkList && beforeWorkList.size() > 0) {
				LinearLayout list_ = holder.before_list;
				if ("2".equals(model.getCourseType())) {
					list_ = holder.ll_move_course_before_list;
				}
				list_.removeAllViews();
				list_.measure(0,0);//必须调用measure()方法进行测量
				list_.setVisibility(View.VISIBLE);
				for (int i=0;i<beforeWorkList.size();i++) {
					list_.addView(createView(beforeWorkList.get(i),BEFORE,model,i,beforeWorkList.size()));
				}
				holder.before_mark_vertical.setVisibility(View.VISIBLE);
				holder.iv_move_course_before_mark_vertical.setVisibility(View.VISIBLE);
			}else {
				holder.before_list.setVisibility(View.GONE);
				holder.before_mark_vertical.setVisibility(View.GONE);
				holder.ll_move_course_before_list.setVisibility(View.GONE);
				holder.iv_move_course_before_mark_vertical.setVisibility(View.GONE);
			}
			
			
			// The appraisal button acts on the first center task only; with no center tasks, a tap
			// does nothing.
			holder.appraise_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != centerWorkList && centerWorkList.size() > 0) {
						handleVariousWork(centerWorkList.get(0), CENTER,model);
					}
				}
			});
			
			// The classroom after list is always cleared here, unlike the before list; the type
			// "2" container is cleared inside the branch below.
			holder.after_list.removeAllViews();
			if (null != afterWorkList && afterWorkList.size() > 0) {
				LinearLayout list_ = holder.after_list;
				if ("2".equals(model.getCourseType())) {
					list_ = holder.llt_move_course_after_list;
				}
				list_.removeAllViews();
				list_.measure(0,0);//必须调用measure()方法进行测量
				list_.setVisibility(View.VISIBLE);
				for (int i=0;i<afterWorkList.size();i++) {
					list_.addView(createView(afterWorkList.get(i),AFTER,model,i,afterWorkList.size()));
				}
				holder.after_mark_vertical.setVisibility(View.VISIBLE); 
				holder.iv_move_course_after_mark_vertical.setVisibility(View.VISIBLE);
			}else {
				holder.after_list.setVisibility(View.GONE);
				holder.after_mark_vertical.setVisibility(View.GONE);
				holder.llt_move_course_after_list.setVisibility(View.GONE);
				holder.iv_move_course_after_mark_vertical.setVisibility(View.GONE);
			}
			
			// Classroom sign-in passes the plan id, sign-in type and course type, and its result
			// triggers a reload on RESULT_OK.
			holder.sign_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 签到
					Intent intent = new Intent(cxt, SignInActivity.class);
					intent.putExtra("appMasterPlanId", model.getAppMasterPlanId());
					intent.putExtra("signInType", model.getSignInType());
					intent.putExtra("courseType", model.getCourseType());
					startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
				}
			});
			
			String finishSignType = model.getSignInType();
			String finishBeforeWorkType = model.getFinishBeforeWorkType();
			String finishCenterWorkType = model.getFinishCenterWorkType();
			String finishAfterWorkType = model.getFinishAfterWorkType();
			String complement = model.getComplement();
			
			// A finished session marks every classroom step done. Its dot depends on type: blue
			// for "1", and for "2" an oval when courseStatus is "2", red otherwise.
			if (!StringUtil.isEmpty(model.getIsfinish()) && model.getIsfinish().equals("true")) {
				if (model.getCourseType().equals("1")) {
					// 授课
						holder.dot_iv.setBackgroundResource(R.drawable.classroom_training_first_blue_dot);
				}else if (model.getCourseType().equals("2")){
					// 移动授课
					if(model.getCourseStatus().equals("2")){
						holder.dot_iv.setBackgroundResource(R.drawable.tuoyuan);
					}else{
					holder.dot_iv.setBackgroundResource(R.drawable.classroom_training_first_red_dot);
				}
				}
						holder.sign_mark.setBackgroundResource(R.drawable.classroom_training_second_1);
						holder.before_mark.setBackgroundResource(R.drawable.classroom_training_second_1);
						holder.move_course_before_mark.setBackgroundResource(R.drawable.classroom_training_second_1);
						// 完成课中作业
							holder.appraise_mark.setBackgroundResource(R.drawable.classroom_training_second_1);
						// 完成课后作业
							holder.after_mark.setBackgroundResource(R.drawable.classroom_training_second_1);
						holder.move_course_after_mark.setBackgroundResource(R.drawable.classroom_training_second_1);
			}else {
				// For an unfinished classroom session the dot is blue only when complement is "1".
				// Sign-in is done on "1", before and after tasks only on "3", and the center task
				// on "1".
				if (model.getCourseType().equals("1")) {
					// 授课
					
					if("1".equals(complement)){
					// 圆点颜色
					holder.dot_iv.setBackgroundResource(R.drawable.classroom_training_first_blue_dot);
					}else{
						// 圆点颜色
						holder.dot_iv.setBackgroundResource(R.drawable.classroom_training_first_red_dot);
					}
				}else if (model.getCourseType().equals("2")){
					// 移动授课
					if(model.getCourseStatus().equals("2")){
						holder.dot_iv.setBackgroundResource(R.drawable.tuoyuan);
					}else{
					holder.dot_iv.setBackgroundResource(R.drawable.classroom_training_first_red_dot);
				}
				}
				
				// 签到
				if ("1".equals(finishSignType)) {
						// 已经签到
						holder.sign_mark.setBackgroundResource(R.drawable.classroom_training_second_1);
						holder.ivSignMark.setBackgroundResource(R.drawable.classroom_training_second_1);
					}else {
						holder.sign_mark.setBackgroundResource(R.drawable.classroom_training_second_2);
						holder.ivSignMark.setBackgroundResource(R.drawable.classroom_training_second_2);
					}
				// 课前作业
				if (FINISH_STATUS_3.equals(finishBeforeWorkType)) {
					holder.before_mark.setBackgroundResource(R.drawable.classroom_training_second_1);
					holder.move_course_before_mark.setBackgroundResource(R.drawable.classroom_training_second_1);
				}else {
					holder.before_mark.setBackgroundResource(R.drawable.classroom_training_second_2);
					holder.move_course_before_mark.setBackgroundResource(R.drawable.classroom_training_second_2);
				}
				// 课中作业
					if ("1".equals(finishCenterWorkType)) {
						holder.appraise_mark.setBackgroundResource(R.drawable.classroom_training_second_1);
					}else {
						holder.appraise_mark.setBackgroundResource(R.drawable.classroom_training_second_2);
					}
				
				// 课后作业
					if (FINISH_STATUS_3.equals(finishAfterWorkType)) {
						holder.after_mark.setBackgroundResource(R.drawable.classroom_training_second_1);
						holder.move_course_after_mark.setBackgroundResource(R.drawable.classroom_training_second_1);
					}else{
						holder.after_mark.setBackgroundResource(R.drawable.classroom_training_second_2);
						holder.move_course_after_mark.setBackgroundResource(R.drawable.classroom_training_second_2);
					}
			}
			// Marks for the type "2" timeline. Lecturers see every step done, with appraisal
			// hidden. Students with courseStatus "2" see sign-in, answer, test and report done,
			// and appraisal follows assessmentStatus and signInType. Finished and unfinished
			// sessions follow their own flags. For example, a student whose session is unfinished,
			// with assessmentStatus "0" and signInType "1", sees appraisal pending and sign-in
			// done.
			if(model.getIsLecturer().equals("true")){
				holder.llAppraise.setVisibility(View.GONE);
				holder.ivSignMark.setBackgroundResource(R.drawable.classroom_training_second_1);
				holder.ivAnswerMark.setBackgroundResource(R.drawable.classroom_training_second_1);
				holder.ivAppraiseMark.setBackgroundResource(R.drawable.classroom_training_second_1);
				holder.ivTestMark.setBackgroundResource(R.drawable.classroom_training_second_1);
				holder.ivReportMark.setBackgroundResource(R.drawable.classroom_training_second_1);
			}else {
				if(model.getCourseStatus().equals("2")){
					holder.ivSignMark.setBackgroundResource(R.drawable.classroom_training_second_1);
					holder.ivAnswerMark.setBackgroundResource(R.drawable.classroom_training_second_1);
					if(model.getAssessmentStatus().equals("0")){
						if(model.getSignInType().equals("0")){
							holder.ivAppraiseMark.setBackgroundResource(R.drawable.classroom_training_second_1);
						}else{
							holder.ivAppraiseMark.setBackgroundResource(R.drawable.classroom_training_second_2);
						}
					}else{
						holder.ivAppraiseMark.setBackgroundResource(R.drawable.classroom_training_second_1);
					}
					holder.ivTestMark.setBackgroundResource(R.drawable.classroom_training_second_1);
					holder.ivReportMark.setBackgroundResource(R.drawable.classroom_training_second_1);
				}else if(model.getIsfinish().equals("true")){
					holder.llAppraise.setVisibility(View.VISIBLE);
					holder.ivSignMark.setBackgroundResource(R.drawable.classroom_training_second_1);
					holder.ivAnswerMark.setBackgroundResource(R.drawable.classroom_training_second_1);
					holder.ivReportMark.setBackgroundResource(R.drawable.classroom_training_second_1);
					if(model.getAssessmentStatus().equals("0")){
						if(model.getSignInType().equals("0")){
							holder.ivAppraiseMark.setBackgroundResource(R.drawable.classroom_training_second_1);
						}else{
							holder.ivAppraiseMark.setBackgroundResource(R.drawable.classroom_training_second_2);
						}
					}else{
						holder.ivAppraiseMark.setBackgroundResource(R.drawable.classroom_training_second_1);
					}
					String userTestingIsFinish = model.getUserTestingIsFinish();
					// A value other than "0" or "1" leaves the test mark that the recycled row had
					// before.
					if(userTestingIsFinish.equals("0")){
						holder.ivTestMark.setBackgroundResource(R.drawable.classroom_training_second_2);
					}else if(userTestingIsFinish.equals("1")){
						holder.ivTestMark.setBackgroundResource(R.drawable.classroom_training_second_1);
					}
					if("1".equals(finishSignType)){
						// 已经签到
						holder.ivSignMark.setBackgroundResource(R.drawable.classroom_training_second_1);
					}else {
						holder.ivSignMark.setBackgroundResource(R.drawable.classroom_training_second_2);
					
					}
				}else{
					holder.llAppraise.setVisibility(View.VISIBLE);
				holder.ivSignMark.setBackgroundResource(R.drawable.classroom_training_second_2);
				holder.ivAnswerMark.setBackgroundResource(R.drawable.classroom_training_second_2);
				holder.ivReportMark.setBackgroundResource(R.drawable.classroom_training_second_2);
				if(model.getAssessmentStatus().equals("0")){
					holder.ivAppraiseMark.setBackgroundResource(R.drawable.classroom_training_second_2);
				}else{
					holder.ivAppraiseMark.setBackgroundResource(R.drawable.classroom_training_second_1);
				}
				String userTestingIsFinish = model.getUserTestingIsFinish();
				if(userTestingIsFinish.equals("0")){
					holder.ivTestMark.setBackgroundResource(R.drawable.classroom_training_second_2);
				}else if(userTestingIsFinish.equals("1")){
					holder.ivTestMark.setBackgroundResource(R.drawable.classroom_training_second_1);
				}
				if("1".equals(finishSignType)){
					// 已经签到
					holder.ivSignMark.setBackgroundResource(R.drawable.classroom_training_second_1);
				}else {
					holder.ivSignMark.setBackgroundResource(R.drawable.classroom_training_second_2);
				
				}	}
			}
			// Mobile sign-in also passes courseStatus under the "status" key; RESULT_OK from it
			// reloads the list.
			holder.btnSign.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(cxt,MoveSignInActivity.class);
					intent.putExtra("appMasterPlanId", model.getAppMasterPlanId());
					intent.putExtra("signInType", model.getSignInType());
					intent.putExtra("status", model.getCourseStatus());
					startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
				}
			});
			holder.btnAnswer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ClsRoomTrainingActivity.this,MoveCourseAskActivity.class);
					intent.putExtra("planId", model.getAppMasterPlanId());
					startActivity(intent);
				}
			});
			// Test rows are built after the report mark is set, so a finished test can still
			// switch the report mark to done in createMoveView.
			List<MoveTestModel> courseTesting = model.getCourseTesting();
			if(null != courseTesting && courseTesting.size() > 0){
				holder.llTestList.removeAllViews();
				holder.llTestList.measure(0,0);//必须调用measure()方法进行测量
				holder.llTestList.setVisibility(View.VISIBLE);
				Log.e("数量", ""+courseTesting.size());
				for (int i=0;i<courseTesting.size();i++) {
					holder.llTestList.addView(createMoveView(courseTesting.get(i),model,i,courseTesting.size(),holder.ivReportMark));
				}
				holder.ivTestVertical.setVisibility(View.VISIBLE);
			}else{
				holder.ivTestVertical.setVisibility(View.GONE);
				holder.llTestList.setVisibility(View.GONE);
			}
			// The appraisal screen opens only after getAssessDetail has fetched its data.
			holder.btnAppraise.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getAssessDetail(model.getAppMasterPlanId());
				}
			});
			// The report screen depends on the session's lecturer flag, and both screens get the
			// plan id under "planId".
			holder.btnReport.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(model.getIsLecturer().equals("true")){
						Intent intent=new Intent(ClsRoomTrainingActivity.this,TeacherAnalyzeReportActivity.class);
						intent.putExtra("planId", model.getAppMasterPlanId());
						startActivity(intent);
					}else{
						Intent intent=new Intent(ClsRoomTrainingActivity.this,StudentAnalyzeReportActivity.class);
						intent.putExtra("planId", model.getAppMasterPlanId());
						startActivity(intent);
					}
				}
			});
			//上传照片
			holder.uploadIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ClsRoomTrainingActivity.this,ClassTrainingUploadActivity.class);
					intent.putExtra("planId", model.getAppMasterPlanId());
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Caches the views of one row so a rebind skips findViewById; a single holder covers both
		 * timelines.
		 */
		class ViewHolder {
			View rlMoveCourse;
			ImageView ivTestVertical;
			Button btnReport;
			ImageView ivReportMark;
			Button btnTest;
			ImageView ivTestMark;
			LinearLayout llTestList;
			Button btnAppraise;
			ImageView ivAppraiseMark;
			LinearLayout llAppraise;
			Button btnAnswer;
			ImageView ivAnswerMark;
			ImageView move_course_after_mark;
			Button btnSign;
			ImageView ivSignMark;
			ImageView move_course_before_mark;
			ImageView iv_move_course_before_mark_vertical;
			ImageView iv_move_course_after_mark_vertical;
			LinearLayout llt_move_course_after_list;
			LinearLayout ll_move_course_before_list;
			LinearLayout uploadLL;
			Button uploadIv;
			ImageView uploadIv2;
			
			View level_lyout;
			View course_detail_layout;
			ImageView dot_iv;
			ImageView before_mark;
			ImageView before_mark_vertical;
			ImageView sign_mark;
			ImageView appraise_mark;
			ImageView after_mark;
			ImageView after_mark_vertical;
			ImageView vertical_line;
			TextView lecturer_tv;
			TextView sdate_tv;
			TextView address_tv;
			Button course_name_btn;
			LinearLayout before_list;
			LinearLayout after_list;
			Button sign_btn;
			Button appraise_btn;
		}
	}
	
	/**
	 * 获取评估详情
	 */
	private void getAssessDetail(final String planId) {
		HttpParam param = new HttpParam("GET");
		param.setUrl(AppConfig.baseURL + "/api/training/getAssessmentInfo" + "?planId=" + planId);
		ModelTask task = new ModelTask(param, this,AssesDetailModel.class, 2);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			
			@Override
			public void update(int progress) {
				
			}
			
			@Override
			public void success(Object result) {
				AssesDetailModel model = (AssesDetailModel) result;
				Intent intent = new Intent(ClsRoomTrainingActivity.this, CourseAssesActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				bundle.putString("planId", planId);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE_ASSESS);
			}
			
			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				showToastShort(e.getErrorMessage());
				if (!StringUtil.isEmpty(e.getErrorMessage())&&e.getErrorMessage().equals("登录失效，请重新登录！")) {
					Intent intent=new Intent(ClsRoomTrainingActivity.this,LoginActivity.class);
					startActivity(intent);
					finishAll();
				}
			}
		});
		task.setNeedShowDialog(true);
		task.execute();
	}
	/**
	 * Stores the raw "obj" string from the plan-state reply in the static
	 * CustomApplication.status; a reply without "obj" is only printed.
	 */
	private void getMoveCourseStatus(final ClsRoomTrainingModel model){
		HttpParam param = new HttpParam("GET");
		param.setUrl(AppConfig.baseURL + "/app/interact!getAppMasterPlanState.action?planId=" + model.getAppMasterPlanId());
		ModelTask task = new ModelTask(param, this, null, 3);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			
			@Override
			public void update(int progress) {
				
			}
			
			@Override
			public void success(Object result) {
				String res = (String) result;
				try {
					JSONObject obj = new JSONObject(res);
					String status = obj.getString("obj");
					Log.e("数据", status);
					CustomApplication.getInstance();
					CustomApplication.status=status;
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				showToastShort(e.getErrorMessage());
				if (!StringUtil.isEmpty(e.getErrorMessage())&&e.getErrorMessage().equals("登录失效，请重新登录！")) {
					Intent intent=new Intent(ClsRoomTrainingActivity.this,LoginActivity.class);
					startActivity(intent);
					finishAll();
				}
			}
		});
		task.setNeedShowDialog(true);
		task.execute();
	}
	
	/**
	 * Asks the server whether a chapter has started. Lecturers always open the test screen;
	 * students are stopped when the status is "0". For paper type "4", students get the stored
	 * access token appended, while lecturers get the URL unchanged.
	 */
	private void getTestStatus(final MoveTestModel model,final String isLecturer){
		HttpParam param = new HttpParam("GET");
		param.setUrl(AppConfig.baseURL + "/api/training/getChapterStatus" + "?planDirectoryId=" + model.getId());
		ModelTask task = new ModelTask(param, this, null, 3);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
			
			@Override
			public void update(int progress) {
				
			}
			
			@Override
			public void success(Object result) {
				String res = (String) result;
				try {
					JSONObject obj = new JSONObject(res);
					String status = obj.getString("obj");
					if(isLecturer.equals("true")){
						Intent intent = new Intent(ClsRoomTrainingActivity.this, MoveSubjectActvity.class);
						intent.putExtra("isLecturer", isLecturer);
						intent.putExtra("directory_id", model.getId());
						intent.putExtra("test_id", model.getWareOrPaperId());
						intent.putExtra("test_status", model.getTestingStatus());
						intent.putExtra("test_type", model.getPaperType());
						// getPaperType must be non-null here and in the student branch below.
						if (model.getPaperType().equals("4")){
							intent.putExtra("url", model.getUrl());
						}
						intent.putExtra("title_name", model.getName());
						startActivityForResult(intent, REQUEST_CODE_PAPER);
						
					}else{
						if(status.equals("0")){
							showToastShort("章节未开始,您不能答题!");
							
						}else{
							Intent intent = new Intent(ClsRoomTrainingActivity.this, MoveSubjectActvity.class);
							intent.putExtra("isLecturer", isLecturer);
							intent.putExtra("directory_id", model.getId());
							intent.putExtra("test_id", model.getWareOrPaperId());
							intent.putExtra("test_status", model.getTestingStatus());
							intent.putExtra("test_type", model.getPaperType());
							if (model.getPaperType().equals("4")){
								String token=SharedPreferUtil.getString("TorriNo", "access_token");
								String url = model.getUrl();
								// The token is joined with & when the URL already has a query and
								// with ? otherwise: "…/q?a=1" becomes "…/q?a=1&token=T", and "…/q"
								// becomes "…/q?token=T".
								if(url.contains("?")){
									url = url+"&token="+token;
								}else{
									url = url+"?token="+token;
								}
								intent.putExtra("url", url);
							}
							intent.putExtra("title_name", model.getName());
							startActivityForResult(intent, REQUEST_CODE_PAPER);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				showToastShort(e.getErrorMessage());
				if (!StringUtil.isEmpty(e.getErrorMessage())&&e.getErrorMessage().equals("登录失效，请重新登录！")) {
					Intent intent=new Intent(ClsRoomTrainingActivity.this,LoginActivity.class);
					startActivity(intent);
					finishAll();
				}
			}
		});
		task.setNeedShowDialog(true);
		task.execute();
	}
	
	/**
	 * Exact, case-sensitive match on five video suffixes, so "MP4" is not treated as a video.
	 */
	private boolean isMapVideo(String suffix){
		return "mp4".equals(suffix)||"flv".equals(suffix)||"3gp".equals(suffix)||"avi".equals(suffix)||"mov".equals(suffix);
	}
	/**
	 * 根据课程编号显示课程详情
	 */
	private void loadSearchResult(final String code) {
		HttpParam param = new HttpParam("POST");
		param.setUrl(AppConfig.baseURL + "/api/training/getMasterPlan");
		param.setParam("code", code);
		param.setLoadLocal(true);
		ModelTask task = new ModelTask(param, this,CourseModel.class, 2);
		task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

			@Override
			public void update(int progress) {
				
			}
			
			@Override
			public void success(Object obj) {
				CourseModel model = (CourseModel) obj;
				showSearchCourseDialog(model,code);
			}

			@Override
			public void fail(BaseTask.RemoteTaskException e) {
				showToastShort(e.getErrorMessage());
				if (!StringUtil.isEmpty(e.getErrorCode())&&e.getErrorCode().equals("-1")) {
					Intent intent = new Intent(ClsRoomTrainingActivity.this, LoginActivity.class);
					startActivity(intent);
					finishAll();
				}
				
			}
		});
		task.setNeedShowDialog(true);
		task.execute();
	}
	
	/**
	 * 显示搜索课程详情
	 */
	private void showSearchCourseDialog(CourseModel model,final String code) {
		View convertView = layoutInflater.inflate(R.layout.activity_search_course, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		TextView tv_course_no = (TextView) convertView.findViewById(R.id.tv_search_course_no);
		TextView tv_course_cn = (TextView) convertView.findViewById(R.id.tv_search_course_cn);
		TextView tv_course_ln = (TextView) convertView.findViewById(R.id.tv_search_course_ln);
		TextView tv_course_time = (TextView) convertView.findViewById(R.id.tv_search_course_time);
		TextView tv_course_address = (TextView) convertView.findViewById(R.id.tv_search_course_address);
		Button btn_course = (Button) convertView.findViewById(R.id.btn_activity_course_add);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setLayout(DeviceUtil.getScreenPixels(this).widthPixels - 40, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setContentView(convertView);
		tv_course_no.setText("课程编号: " + model.getCode());
		tv_course_cn.setText("《 " + model.getCourseName() + " 》");
		tv_course_ln.setText("讲师: " + model.getLecturerName0());
		// Keeps only the text before the first space of the start date; an empty date prints
		// nothing after the label.
		tv_course_time.setText("时间: " + (StringUtil.isEmpty(model.getStartDate())?"":model.getStartDate().split(" ")[0]));
		tv_course_address.setText("地址: " + model.getAddress());
		btn_course.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 添加课程
				HttpParam param = new HttpParam("GET");
				// Joins the session by code. On success it shows a toast, opens sign-in for the
				// plan id of the model found by search, and closes the dialog; error code "-1"
				// leads to login.
				param.setUrl(AppConfig.baseURL + "/api/training/addInMasterPlan"+"?&code="+code);
				param.setLoadLocal(true);
				ModelTask task = new ModelTask(param, ClsRoomTrainingActivity.this, null, 3);
				task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
					@Override
					public void update(int progress) {
					}

					@Override
					public void success(Object obj) {
						showToastShort("添加成功");
						Intent intent=new Intent(ClsRoomTrainingActivity.this,SignInActivity.class);
						intent.putExtra("appMasterPlanId", model.getAppMasterPlanId());
						startActivity(intent);
						dialog.dismiss();
					}

					@Override
					public void fail(BaseTask.RemoteTaskException e) {
						showToastShort(e.getErrorMessage());
						if (!StringUtil.isEmpty(e.getErrorCode())&&e.getErrorCode().equals("-1")) {
							Intent intent = new Intent(ClsRoomTrainingActivity.this, LoginActivity.class);
							startActivity(intent);
							finishAll();
						}
						
					}
				});
				task.setNeedShowDialog(true);
				task.setDialogText("正在加入...");
				task.execute();
			}
		});
	}
}

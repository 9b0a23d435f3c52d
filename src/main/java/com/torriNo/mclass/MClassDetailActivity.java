/*
 * Shows one course's courseware list and lets the user download, open and study each item, take
 * the course exam, submit a rating with comments, and share the course. onCreate reads the
 * WiFi-only preference and the intent extras and builds the list with a feedback footer. loadData
 * then fetches the course details and hands the ware list to the inner Adapter. Adapter.bindView
 * works out each row's button state, stores it as the button's tag string, and records studied
 * items and the presence of an exam on the shared models and fields. IListener branches on that
 * tag to download, pause, open a viewer or start the exam, and screens started with request code
 * 10 trigger a silent reload when they return.
 */
package com.torriNo.mclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.downLoad.DownLoadListenser;
import com.renrelin.frame.downLoad.DownLoadManage;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.models.DownLoadModel;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.components.SharePopwinView;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.LoginActivity;
import com.torriNo.mclass.model.MclassDetailsModel;
import com.torriNo.mclass.model.WareModel;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.SharedPreferUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.List;

import org.vudroid.pdfdroid.codec.PdfViewerActivity;

/**
 * Serves as its own click listener for the back, share and submit buttons; list rows get their own
 * IListener instances instead.
 */
public class MClassDetailActivity extends CommonActivity implements View.OnClickListener {
    private static final String     TAG             = "MClassDetailActivity";
    private ImageButton ibtnBack        = null;
    private TextView    tvTitle         = null;
    private ListView    listView        = null;
    /**
     * Holds the current ware list; canGotoExam reads it back through getDatas to decide whether
     * studying is complete.
     */
    private Adapter     adapter         = null;
    /**
     * Inflated with no parent and attached as the list footer, so the rating and comment form
     * scrolls in after the last ware row.
     */
    private LinearLayout llFooterView   = null;
    private RatingBar   rbBar           = null;
    private EditText    etCourseComment = null;
    private EditText    etCourseAdvise  = null;
    private EditText    etCoursePlan    = null;
    private Button      btnSubmit       = null;
    private Button btn_right;
    private LayoutInflater layoutInflater  = null;
    private DownLoadManage downLoadManage = null;
    private MclassDetailsModel mclassDetailsModel = null;
    /**
     * Copied from the details model on every successful load and compared as integers when the
     * user asks to retake an exam.
     */
    private String     allowTime       = "";
    private String     alreadTime      = "";
    /**
     * Set to true only in bindView when an exam row is drawn and never reset here, so it stays
     * false until the list has been bound at least once.
     */
    private boolean    hasExam         = false;
    /**
     * Course name from the "name" extra, used as the row label and as the base of numbered labels.
     */
    private String     cName;
    private String     title;
    private String     content;
    private String     id;
    private SharePopwinView sharePopwin;

    /**
     * Refreshed from DeviceUtil right before each download decision, so a WiFi change after
     * start-up is taken into account.
     */
    private boolean            isWifiState     = false;
    /**
     * Per-user preference; when true, downloads are refused off WiFi instead of asking for
     * confirmation.
     */
    private boolean            isWifiLoad      = false;
    /**
     * The order matters: initViews creates the views and adapter that initEvents attaches
     * listeners to and that the loadData success callback fills. The preference key joins the
     * stored userId with "isAutoLoadCourse", so each user keeps a separate setting. The default of
     * false means downloads off WiFi are allowed after a prompt.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mclass_detail);
        downLoadManage = DownLoadManage.getInstance(this,"com.torriNo.dbUtil.DBHelper");
        layoutInflater = LayoutInflater.from(this);
        isWifiLoad = sharedPreferences.getBoolean(sharedPreferences.getString("userId", "")+ "isAutoLoadCourse", false);
        isWifiState = DeviceUtil.isWiFiActive(MClassDetailActivity.this);
        Intent intent = getIntent();
        if(intent != null){
            cName = intent.getStringExtra("name");
        }
        initViews();
        initEvents();
        initData();
        loadData(true);

    }

    /**
     * The footer is added before setAdapter, which older ListView versions require for footers to
     * appear.
     */
    private void initViews(){
        ibtnBack = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnBack.setVisibility(View.VISIBLE);
        tvTitle = (TextView)findViewById(R.id.tv_top_title);
        tvTitle.setText("课堂详情");
        btn_right = (Button)findViewById(R.id.btn_right);
        btn_right.setText("分享");
        btn_right.setBackgroundColor(Color.TRANSPARENT);
        btn_right.setVisibility(View.VISIBLE);
        llFooterView = (LinearLayout) layoutInflater.inflate(R.layout.view_mclass_detail_footer, null, false);
        rbBar = (RatingBar) llFooterView.findViewById(R.id.rb_mclass_comment);
        etCourseComment = (EditText) llFooterView.findViewById(R.id.et_course_comment);
        etCourseAdvise = (EditText) llFooterView.findViewById(R.id.et_course_advise);
        etCoursePlan = (EditText) llFooterView.findViewById(R.id.et_course_plan);
        btnSubmit = (Button) llFooterView.findViewById(R.id.bt_course_submit);
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new Adapter(this);
        listView.addFooterView(llFooterView);
        listView.setAdapter(adapter);

    }

    /**
     * Row buttons are not wired here; bindView gives each row its own IListener.
     */
    private void initEvents(){
        ibtnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }
    /**
     * These extras feed only showShare; loadData, submitData and changeState read "id" straight
     * from the intent instead.
     */
    private void initData(){
        id =  getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
    }

    /**
     * Fetches the course details into MclassDetailsModel and pushes its ware list into the
     * adapter. The show flag controls the progress dialog: it is true on first load and false when
     * returning from a viewer or exam.
     */
    private void loadData(boolean show) {
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        // The course id from the intent is appended as the only query parameter.
        param.setUrl(AppConfig.baseURL + "/app/salesWeike!getCourseware.action" +"?id="+getIntent().getStringExtra("id"));
        ModelTask task = new ModelTask(param, this,MclassDetailsModel.class, 2);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void update(int flag) {
            }

            @Override
            public void success(Object obj) {
                // Replacing the details model also replaces the ispass value that bindView reads
                // when drawing the exam row.
                mclassDetailsModel = (MclassDetailsModel) obj;
                allowTime  = mclassDetailsModel.getAllowTime();
                alreadTime = mclassDetailsModel.getAlreadTime();
                // changeDatas rebinds every row, which is where studied flags and hasExam are
                // worked out.
                adapter.changeDatas(mclassDetailsModel.getWareList());
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                LogUtil.e(TAG,e.getErrorMessage());
                Toast.makeText(MClassDetailActivity.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                // Only this exact server message triggers the logout path: the login screen is
                // opened and finishAll closes the open activities.
                if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")){
                    Intent intent = new Intent(MClassDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finishAll();
                }
            }
        });
        if (show) task.setNeedShowDialog(true);
        // The thread-pool executor lets this request run in parallel with other AsyncTasks instead
        // of waiting on the serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
    }

    /**
     * Returns whether every downloadable ware has been studied by comparing the count of
     * downloadable items with the sum of their flags. Flags are set to 1 in bindView for rows
     * shown as studied. Wares that cannot be downloaded are ignored. A null list returns false,
     * and an empty list returns true because both totals are 0.
     */
    private boolean canGotoExam(){
        List<WareModel> wareModels = (List<WareModel>) adapter.getDatas();
        if (wareModels != null){
            int sum = 0;
            int count = 0;
            for (int i = 0;i < wareModels.size();i++){
                if (wareModels.get(i).isSupportDonwload()){
                    count+=1;
                    sum+=wareModels.get(i).getFalg();
                }
            }
            // Example: three downloadable wares with flags 1, 1, 0 give sum 2 and count 3, so the
            // exam and submit stay blocked.
            if (sum == count){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Formats a byte count the same way the server's size label is compared in the PDF check.
     * Example: 2048 becomes "2.00kb". Sizes up to and including 1024 stay in bytes, so 1024 gives
     * "1024b". String.format uses the default locale for the decimal separator.
     */
    public String turnFileSize(long size) {
        long temp = 1024;
        if (size > temp) {
            float kb = size / 1024.0F;
            return String.format("%.2f", kb) + "kb";
        } else {
            return size + "b";
        }
    }

    /**
     * Back closes the screen, share opens the share popup, and submit is allowed only once
     * canGotoExam reports all downloadable wares studied.
     */
    @Override
    public void onClick(View view) {
        if (view == ibtnBack) {
            finish();
        } else if (view == btnSubmit) {
            if (hasExam == false){//没有考试
                if (canGotoExam() == false){
                    showToastShort("请先完成课件学习。");
                }else{
                    submitData();
                }
            }else{
                // Once an exam row has been bound, the same completion check applies, but the
                // refusal message also mentions the exam.
                if (canGotoExam() == false && hasExam == true ){
                    showToastShort("请先完成课件学习和考试。");
                }else{
                    submitData();
                }
            }
        }else if (view == btn_right){
            showShare();
        }
    }

    /**
     * Posts the rating and the three free-text fields for the course named by the intent's "id"
     * extra. It closes the screen after a successful submit.
     */
    private void submitData(){
        HttpParam param = new HttpParam("POST");
        param.setUrl(AppConfig.baseURL + "/app/salesWeike!setCommend.action");
        param.setParam("courseId",getIntent().getStringExtra("id"));
        param.setParam("comment",etCourseComment.getText().toString());
        // The rating is truncated to an integer, so 3.5 stars are sent as "3".
        param.setParam("score", String.valueOf((int)rbBar.getRating()));
        param.setParam("suggest",etCourseAdvise.getText().toString());
        param.setParam("plan",etCoursePlan.getText().toString());
        ModelTask task = new ModelTask(param, this, null, 3);
        task.setNeedShowDialog(true);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void update(int flag) {
            }

            @Override
            public void success(Object obj) {
                Toast.makeText(MClassDetailActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                LogUtil.e(TAG,e.getErrorMessage());
                Toast.makeText(MClassDetailActivity.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                // Same session-expiry handling as in loadData: only this exact message sends the
                // user back to login.
                if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")){
                    Intent intent = new Intent(MClassDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finishAll();
                }
            }
        });
        task.execute();
    }

    /**
     * List adapter for the ware rows. Besides drawing rows, it owns the download, study-state
     * reporting and row click logic, and it uses the activity's fields and download manager
     * directly.
     */
    class  Adapter extends CommonListAdapter{
        private Context         mContext;
        private LayoutInflater  inflater = null;
        public Adapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(mContext);

        }

        /**
         * Builds a row and decides its button tag, image and progress bar from three sources in
         * turn: the server ware state, the download manager record for the item's URL, and the
         * ware type. Later blocks overwrite earlier ones, so the last tag set is what IListener
         * acts on.
         */
        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses a recycled row only when it carries a ViewHolder tag; otherwise it inflates a
            // new row and attaches a holder.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_mclass_detail, parent, false);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_mclass_name);
                holder.tvSize = (TextView) convertView.findViewById(R.id.tv_item_mclass_size);
                holder.tvDown = (ImageButton)  convertView.findViewById(R.id.tv_item_mclass_down);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_item_mclass);
                convertView.setTag(holder);
            }
            final WareModel wareModel = (WareModel) list.get(position);
            
            
            // With one ware the row shows just the course name. With several, exam rows keep their
            // own name and others are numbered, e.g. the third row reads cName followed by "—3".
            if (list.size()<=1){
                holder.tvName.setText(cName);
            }else{
                if (!StringUtil.isEmpty(wareModel.getType()) && wareModel.getType().equals("exam")) {
                    holder.tvName.setText(wareModel.getName());
                }else{
                    holder.tvName.setText(cName+"—"+(position+1));
                }
            }

            holder.tvSize.setText(wareModel.getSize());
            // "下载" is the default tag; any row that no later block changes behaves as a download
            // button.
            holder.tvDown.setTag("下载");
            if (StringUtil.isEmpty(wareModel.getWareState())) {
            } else {
                // A server state of "2" shows the studied icon and sets the flag to 1, which
                // canGotoExam counts as completed.
                if (wareModel.getWareState().equals("2")) {
                    Drawable drawable = getResources().getDrawable(R.drawable.detail_ld);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    holder.tvDown.setImageResource(R.drawable.detail_lear2);
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.tvDown.setTag("已学习");
                    wareModel.setFalg(1);
                }
            }
            // The key is the full URL, the same string startDownLod adds, so a record is found
            // only for a download of this ware's path; -1 means none exists.
            index = downLoadManage.getDownLoadIndex(AppConfig.baseURL + "/"  + wareModel.getPath());
            // These are adapter-wide fields overwritten by every row bind; the listener created
            // below takes copies of the values for this row.
            loadList = downLoadManage.getDownLoadList();
            if (index != -1) {
                loadModel = loadList.get(index);
                // A download that is partly done and not paused gets the pause tag and a progress
                // bar scaled to the total size, with both sizes cast to int.
                if ((int) loadModel.getCurrSize() > 0 && loadModel.getCurrSize() != loadModel.getTotalSize() && !wareModel.isPause()) {
                    Drawable drawable = getResources().getDrawable(R.drawable.pause_d);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    holder.tvDown.setTag("暂停");
                    holder.tvDown.setImageResource(R.drawable.detail_p);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setMax((int) loadModel.getTotalSize());
                    holder.progressBar.setProgress((int) loadModel.getCurrSize());
                } else if ((int) loadModel.getCurrSize() > 0 && loadModel.getCurrSize() != loadModel.getTotalSize() && wareModel.isPause()) {
                    Drawable drawable = getResources().getDrawable(R.drawable.detail_d);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    holder.tvDown.setTag("下载");
                    holder.tvDown.setImageResource(R.drawable.detail_dl);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setMax((int) loadModel.getTotalSize());
                    holder.progressBar.setProgress((int) loadModel.getCurrSize());
                }else if ((int) loadModel.getCurrSize() > 0 && loadModel.getCurrSize() == loadModel.getTotalSize()) {
                    if (!StringUtil.isEmpty(wareModel.getWareState()) && wareModel.getWareState().equals("0")) {
                        Drawable drawable = getResources().getDrawable(R.drawable.detail_l);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        holder.progressBar.setVisibility(View.INVISIBLE);
                        holder.tvDown.setImageResource(R.drawable.detail_lear);
                        holder.tvDown.setTag("学习");

                    } else if (!StringUtil.isEmpty(wareModel.getWareState()) && wareModel.getWareState().equals("2")) {
                        Drawable drawable = getResources().getDrawable(R.drawable.detail_ld);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        holder.progressBar.setVisibility(View.INVISIBLE);
                        holder.tvDown.setImageResource(R.drawable.detail_lear2);
                        holder.tvDown.setTag("已学习");
                        wareModel.setFalg(1);

                    }
                }
            } else {
                // no download record for this item; don't carry over another row's
                loadModel = null;
            }
            // Exam rows override everything above. mclassDetailsModel is already set here, because
            // the adapter only receives data from the loadData success callback. A passed exam
            // gets the retake tag "已考试"; otherwise it gets "考试".
            if (!StringUtil.isEmpty(wareModel.getType()) && wareModel.getType().equals("exam")) {
                hasExam = true;
                if ("true".equals(mclassDetailsModel.getIspass())) {
                    Drawable drawable = getResources().getDrawable(R.drawable.detail_pass);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    holder.tvDown.setTag("已考试");
                    holder.tvDown.setImageResource(R.drawable.detail_pa);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.detail_l);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    holder.tvDown.setTag("考试");
                    holder.tvDown.setImageResource(R.drawable.detail_exam);
                }
            }
            // html and scorm wares are opened online rather than downloaded, so the progress bar
            // is always hidden. State "2" means studied, a scorm in state "1" means in progress,
            // and anything else means study.
            if (!StringUtil.isEmpty(wareModel.getType())) {
                if (wareModel.getType().equals("html") || wareModel.getType().equals("scorm")) {
                    if (!StringUtil.isEmpty(wareModel.getWareState()) && wareModel.getWareState().equals("2")) { //判断是否学习过
                        Drawable drawable = getResources().getDrawable(R.drawable.detail_ld);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        holder.progressBar.setVisibility(View.INVISIBLE);
                        holder.tvDown.setTag("已学习");
                        holder.tvDown.setImageResource(R.drawable.detail_lear2);
                        wareModel.setFalg(1);

                    } else if(!StringUtil.isEmpty(wareModel.getType()) && "scorm".equals(wareModel.getType()) && "1".equals(wareModel.getWareState())){
                        holder.tvDown.setImageResource(R.drawable.detail_learing);
                        holder.progressBar.setVisibility(View.INVISIBLE);
                        holder.tvDown.setTag("学习中");
                    }
                    else{
                        Drawable drawable = getResources().getDrawable(R.drawable.detail_l);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        holder.progressBar.setVisibility(View.INVISIBLE);
                        holder.tvDown.setTag("学习");
                        holder.tvDown.setImageResource(R.drawable.detail_lear);
                    }
                }
            }

            // A new listener per bind captures this row's holder, model, index and download
            // record, so a later bind of another row does not change what this button does.
            holder.tvDown.setOnClickListener(new IListener(holder, wareModel,index,loadModel));
            return convertView;
        }

        /**
         * Asks before downloading again when the local file is missing or incomplete. On confirm
         * it re-checks WiFi, removes the old record at index when there is one, and starts a new
         * download through startDownLod.
         */
        private void showDownloadNote(final WareModel wareModel,final ViewHolder holder, final boolean isDownloadModelNotEmpty, final int index) {
            new AlertDialog.Builder(MClassDetailActivity.this).setTitle("本地文件不存在!")
                    .setMessage("是否重新下载附件?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isWifiState = DeviceUtil.isWiFiActive(MClassDetailActivity.this);
                    if (isWifiLoad) {
                        if (isWifiState) {
                            // In WiFi-only mode, the stale record is removed only when the caller
                            // said a record exists; the other branches check only that index is
                            // not -1.
                            if (isDownloadModelNotEmpty == true && index != -1) {
                                downLoadManage.remove(index);
                            }
                            startDownLod(wareModel, holder);
                        } else {
                            showToastShort("不在WiFi环境下，课件无法下载！");
                        }
                    } else {
                        if (isWifiState) {
                            if (index != -1) downLoadManage.remove(index);
                            startDownLod(wareModel, holder);
                        } else {
                            // Off WiFi without the WiFi-only preference, a second dialog asks
                            // before downloading over mobile data.
                            new AlertDialog.Builder(MClassDetailActivity.this).setTitle("温馨提示").setMessage("不在WiFi环境下，是否继续下载？").setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            if (index != -1) downLoadManage.remove(index);
                                            startDownLod(wareModel, holder);
                                        }
                                    }).setNegativeButton("取消", null).create().show();
                        }
                    }
                }
            }).setNegativeButton("取消", null).create().show();
        }

        /**
         * Registers the URL with the download manager, installs a listener for its callbacks and
         * starts the download. The index returned by add is captured so every failure path removes
         * exactly this record.
         */
        private void startDownLod(final WareModel wareModel,final ViewHolder holder) {
            final int index = downLoadManage.add(AppConfig.baseURL + "/" +  wareModel.getPath());

            downLoadManage.setListenser(new DownLoadListenser() {
                @Override
                public void upDateDownLoad(DownLoadModel loadModel) {
                    // A total size of -1 marks a failed download; the record is dropped so the row
                    // falls back to the plain download state on the next bind.
                    if (loadModel.getTotalSize() == -1) {
                        downLoadManage.remove(index);
                        LogUtil.e(TAG,"下载失败");
                    } else {
                        // Each progress update rebinds the list, and bindView redraws the bar from
                        // the manager's current sizes.
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void pauseDownLoad(DownLoadModel loadModel) {
                    notifyDataSetChanged();
                }

                @Override
                public void errDownLoad(DownLoadModel loadModel) {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    downLoadManage.remove(index);
                }

                @Override
                public void endDownLoad(DownLoadModel loadModel) {
                    // On completion the bar is filled, the server is told the item is complete
                    // with value 2, and the list is rebound so the row finds the finished record.
                    holder.progressBar.setProgress((int) loadModel.getTotalSize());
                    changeState(2,wareModel);
                    notifyDataSetChanged();
                    showToastShort("下载完成");
                }

                @Override
                public void beginDownLoad(DownLoadModel loadModel) {
                    if (loadModel.getTotalSize() == -1) {
                        downLoadManage.remove(index);
                        showToastShort("下载失败");
                    }
                }
            });
            downLoadManage.start(index);
        }

        /**
         * Reports study progress for one ware to the server and updates its local state on
         * success. A scorm ware always sends complete=1, and every other type sends the caller's
         * value, e.g. a pdf called with 2 sends complete=2.
         */
        private void changeState(final int complete,final WareModel wareModel){

            int state = 0;
            if ("scorm".equals(wareModel.getType())){
                state = 1;
            }else{
                state = complete;
            }
            HttpParam params = new HttpParam("GET");
            params.setUrl(AppConfig.baseURL + "/app/salesWeike!dobeforeStudy.action"+"?courseId="+getIntent().getStringExtra("id")+"&coursewareId="+wareModel.getId()+"&complete="+state);
            ModelTask task = new ModelTask(params, mContext, null, 3);
            task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

                @Override
                public void success(Object obj) {

                    // A scorm ware only moves from "0" to "1" locally; other types move to "2",
                    // which the next bind draws as studied with flag 1.
                    if ("scorm".equals(wareModel.getType())){
                        if ("0".equals(wareModel.getWareState())){
                            wareModel.setWareState("1");
                            notifyDataSetChanged();
                        }
                    }else{
                        wareModel.setWareState("2");
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void update(int flag) {

                }

                @Override
                public void fail(BaseTask.RemoteTaskException e) {
                    // Failures are only logged and shown, so the local state stays unchanged until
                    // the next loadData.
                    LogUtil.e(TAG,e.getErrorMessage());
                    showToastShort(e.getErrorMessage());
                }
            });
            task.execute();
        }
        /**
         * Caches the views of one row so recycled rows skip repeated findViewById lookups.
         */
        class ViewHolder {
            TextView    tvName          = null;
            TextView    tvSize          = null;
            ImageButton tvDown          = null;
            ProgressBar progressBar     = null;

        }
        /**
         * Scratch fields written by bindView for the row being drawn; their values are valid only
         * until the next bind, which is why IListener copies them.
         */
        DownLoadModel loadModel = null;
        int index = 0;
        List<DownLoadModel> loadList = null;
        /**
         * Handles a tap on a row button by reading the tag that bindView set last and acting on
         * it.
         */
        class IListener implements View.OnClickListener{
            ViewHolder   holder   = null;
            WareModel    model    = null;
            int          index    = 0;
            DownLoadModel loadModel = null;

            /**
             * Stores this row's holder, ware, download index (-1 when none) and download record
             * (null when none) as they were at bind time.
             */
            public IListener(ViewHolder holder, WareModel model,int index,DownLoadModel loadModel) {
                this.holder   = holder;
                this.model     = model;
                this.index    = index;
                this.loadModel = loadModel;
            }

            /**
             * Tags for study, studied and in progress open content. Download starts a transfer,
             * pause toggles it, and the exam tags start the exam screen. Every viewer and exam is
             * started with request code 10 so onActivityResult reloads the details.
             */
            @Override
            public void onClick(View v) {
                String text = (String) holder.tvDown.getTag();
                if (text.equals("学习") || text.equals("已学习") || "学习中".equals(text)) {
                    if (loadModel != null) {
                        if (model.getType().equals("pdf")) {
                            // A PDF opens only when the download is complete and the server size
                            // label matches the formatted total. For example, a label of "2.00kb"
                            // matches a 2048-byte download. Any mismatch leads to the
                            // download-again prompt.
                            if (loadModel.getTotalSize() != 0 && loadModel.getCurrSize() == loadModel.getTotalSize() && model.getSize().equals(turnFileSize(loadModel.getTotalSize()))) {
                                // Downloaded files are stored under the manager's download path,
                                // named by the record key plus the type extension.
                                File file = new File(DownLoadManage.downLoadPath + loadModel.getKey() + ".pdf");
                                if(file.exists()){
                                    Uri uri = Uri.fromFile(file);
                                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                                    intent.setClass(MClassDetailActivity.this, PdfViewerActivity.class);
                                    startActivityForResult(intent,10);
                                    // Progress is reported only on the first study, not when
                                    // reopening an already studied PDF.
                                    if (text.equals("学习")){
                                        changeState(2,model);
                                    }
                                }else{
                                    showDownloadNote(model,holder,true,index);
                                }

                            } else {
                                showDownloadNote(model,holder,true,index);
                            }
                        } else if (model.getType().equals("flv")) {
                            if (loadModel.getTotalSize() != 0 && loadModel.getCurrSize() == loadModel.getTotalSize()) {
                                File file = new File(DownLoadManage.downLoadPath + loadModel.getKey() + ".flv");
                                if (file.exists()) {
                                    Intent intent = new Intent(MClassDetailActivity.this, VideoViewActivity.class);
                                    intent.putExtra("videoPath", DownLoadManage.downLoadPath + loadModel.getKey() + ".flv");
                                    startActivityForResult(intent,10);
                                    // Unlike PDFs, opening a video reports completion every time.
                                    changeState(2,model);
                                } else {
                                    showDownloadNote(model,holder,true,index);
                                }
                            } else {
                                showDownloadNote(model,holder,true,index);
                            }
                        }else if ( !model.isSupportDonwload()){
                            new AlertDialog.Builder(MClassDetailActivity.this).setTitle("温馨提示").setMessage("文件尚未转换成功，请稍后再下载！").setPositiveButton("确定", null).create().show();
                        }
                        else {
                            showDownloadNote(model,holder,false,index);
                        }
                    }else {
                        if (!model.isSupportDonwload()) {
                            new AlertDialog.Builder(MClassDetailActivity.this).setTitle("温馨提示").setMessage("文件尚未转换成功，请稍后再下载！").setPositiveButton("确定", null).create().show();
                        } else {
                            // Online wares get the stored access token appended to the path before
                            // opening. The token is joined with "&" when the path already has a
                            // query, so "a/b?x=1" becomes "a/b?x=1&token=…", while "a/b" becomes
                            // "a/b?token=…".
                            if (model.getType().equals("html") || model.getType().equals("scorm")) {
                                String token = SharedPreferUtil.getString("TorriNo", "access_token");
                                Intent intent = new Intent(MClassDetailActivity.this,HtmlClassActivity.class);
                                if (model.getPath().contains("?")){
                                    model.setPath(model.getPath() + "&token=" + token);
                                }else{
                                    model.setPath(model.getPath()+"?token="+token);
                                }
                                intent.putExtra("webUrl", AppConfig.baseURL + "/"+model.getPath());
                                intent.putExtra("name", model.getName());
                                startActivityForResult(intent, 10);
                                // The activity is marked as studied as soon as the page is opened.
                                changeState(2, model);
                            } else {
                                showDownloadNote(model,holder,false,index);
                            }
                        }
                    }
                } else if (text.equals("下载")) {
                    if (!model.isSupportDonwload()) {
                        new AlertDialog.Builder(MClassDetailActivity.this).setTitle("温馨提示").setMessage("文件尚未转换成功，请稍后再下载！").setPositiveButton("确定", null).create().show();
                    } else {
                        isWifiState = DeviceUtil.isWiFiActive(MClassDetailActivity.this);
                        if (isWifiLoad) {
                            if (isWifiState) {
                                startDownLod(model, holder);
                                model.setPause(false);
                                model.setFirst(false);
                                notifyDataSetChanged();
                            } else {
                                showToastShort("不在WiFi环境下，课件无法下载！");
                            }
                        } else {
                            isWifiState = DeviceUtil.isWiFiActive(MClassDetailActivity.this);
                            if (isWifiState) {
                                startDownLod(model, holder);
                                model.setPause(false);
                                model.setFirst(false);
                                notifyDataSetChanged();
                            } else {
                                new AlertDialog.Builder(MClassDetailActivity.this).setTitle("温馨提示").setMessage("不在WiFi环境下，是否继续下载？").setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,int which) {
                                                startDownLod(model, holder);
                                                model.setPause(false);
                                                model.setFirst(false);
                                                notifyDataSetChanged();
                                            }
                                        }).setNegativeButton("取消", null).create().show();
                            }
                        }
                    }
                } else if (text.equals("暂停")) {
                    if (model.isPause()) {
                        startDownLod(model, holder);
                        model.setPause(false);
                    } else {
                        downLoadManage.pause(index);
                        model.setPause(true);
                    }
                    // performClick runs this handler again at once while the tag is still "暂停", so
                    // the pause state is toggled a second time before the list is rebound.
                    if (model.isFirst()) {
                        model.setFirst(false);
                        holder.tvDown.performClick();
                    }
                    notifyDataSetChanged();
                } else if (text.equals("考试")) {
                    // The exam opens only when canGotoExam reports every downloadable ware as
                    // studied.
                    if (canGotoExam()) {//已经学习完所有的课件
                        Intent intent = new Intent(mContext,SubjectActvity.class);
                        intent.putExtra("id", getIntent().getStringExtra("id"));
                        ((Activity) mContext).startActivityForResult(intent, 10);
                    } else {
                        showToastShort("请先学习完课件，才能进行考试。");
                    }
                }else if (text.equals("已考试")){
                    // A retake is refused only when the used count is strictly greater than the
                    // allowed count. For example, 3 used of 3 allowed still opens the exam, while
                    // 4 of 3 does not.
                    if (StringUtil.toInt(alreadTime) > StringUtil.toInt(allowTime)){
                        showToastShort("已超出考试次数，无法再考试。");
                    }else{
                        Intent intent = new Intent(mContext,SubjectActvity.class);
                        intent.putExtra("id", getIntent().getStringExtra("id"));
                        ((Activity) mContext).startActivityForResult(intent, 10);
                    }
                }
            }
        }
    }

    /**
     * Request code 10 comes from the viewers and the exam, so returning from them reloads the
     * details without a dialog and rows pick up the new server state. Any other result is passed
     * to the share popup for its share flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10){
            loadData(false);
        }else{
            sharePopwin.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Shows a toast when a QQ share succeeds or fails; cancelling does nothing.
     */
    private IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Toast.makeText(MClassDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(MClassDetailActivity.this, "分享失败 ", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Builds a fresh share popup each time, after dismissing one that is still showing, and
     * anchors it under the share button. Title and content come from the intent extras read in
     * initData.
     */
    private void showShare()
    {
        if (sharePopwin != null && sharePopwin.isShowing()) {
            sharePopwin.dismiss();
            sharePopwin = null;
        }
        sharePopwin = new SharePopwinView(MClassDetailActivity.this);
        sharePopwin.setTitle(title);
        sharePopwin.setContent(content);
        // The shared link carries this course's id as the kechengid parameter.
        sharePopwin.setUrl(AppConfig.baseURL + "/app/version!apk.action?companyName=ExampleCo&kechengid="+id+"&");
        sharePopwin.setQQShareListener(qqShareListener);
        sharePopwin.showView(btn_right);
    }
    
}

/*
 * Home screen that shows a rotating banner, the user's name and avatar, a course-code search box
 * and several reminder dialogs built from server responses. onCreate finds the views and builds
 * the banner pages, then starts a java.util.Timer whose ticks are posted to a main-thread Handler
 * that advances the ViewPager and its dot indicators. onCreate also fires a series of ModelTask
 * requests; their callbacks fill the shared list fields and open dialogs that render those lists.
 * Several clicks are not handled here but forwarded as messages to the application's handler. A
 * broadcast receiver and a five-minute CountDownTimer trigger refreshes, and onDestroy stops the
 * receiver and both timers.
 */
package com.torriNo.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.components.CustomLayout;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.BitmapManage;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.clsRoomTraining.SignInActivity;
import com.torriNo.mclass.MclassIntroActivity;
import com.torriNo.me.model.UserInfoModel;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.GlideUtil;
import com.torriNo.utils.Properties;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity_old extends CommonActivity implements View.OnClickListener {
    /**
     * Log tag passed to LogUtil by every request callback in this class.
     */
    private final String TAG = HomeActivity_old.class.getSimpleName();
    private ImageView iv_img;
    private TextView tvTopTitle = null;
    private EditText etSearch = null;
    private CustomLayout mylayout;
    private TextView txtPicTitle;
    private LinearLayout llRemind = null;
    private LinearLayout ll_home_learn_map;
    private ImageView ivw_red_dot;
    private TextView tvTrainingCount = null;
    /**
     * Decoded banner bitmaps, in the same order as imgViewLists and the dot views in point, so one
     * index selects the matching page, dot and title.
     */
    private List<Bitmap> images = null;
    /**
     * Index of the banner page being shown; shared by the timer path (showNext) and the swipe path
     * (PageChangeListener), and always kept within 0..max_picture-1.
     */
    private int currentPic = 0;
    private ViewPager viewPager;
    private String[] txtPicStrings;
    private LinearLayout point;
    private BitmapManage bitmapManage;
    private LayoutInflater layoutInflater = null;
    private Timer timer;
    private MyTimerTask timerTask;
    /**
     * Banner page count, fixed once initImageView has decoded the images; showNext wraps
     * currentPic back to 0 when it reaches this value.
     */
    private int max_picture;
    /**
     * Each reminder dialog is kept in a field so its button listeners can dismiss it, and so
     * showClsDialog can close an earlier tutoring dialog before it opens a new one.
     */
    private Dialog clsDialog = null;
    private Dialog trainDialog = null;
    private Dialog commDialog = null;
    private Dialog cancleCourseDialog = null;
    /**
     * Per-user switches read in onCreate; when false, the matching request is built but never
     * executed.
     */
    private boolean isTrainingRemind = true;
    private boolean isTutorRemind = true;
    /**
     * Training reminders from getTrainingWarnCount; showTringDialog renders this list, and its
     * buttons remove entries from the end.
     */
    private List<TraningWarnModel> traningWarnModel = null;
    private boolean isFristShowTurtorDialog = true;
    /**
     * Manager-communication entries set by connectWithUpper and consumed by showCommUpperDialog,
     * whose close button removes entries from the end.
     */
    private List<CommManagerModel> commManagerModels = null;
    /**
     * Cancelled-course entries set by cancleCourse and consumed by showCancelCourseDialog in the
     * same shrink-from-the-end manner.
     */
    private List<CancelCourseDataModel> cancelCourseDataModels = null;

    /**
     * Built while the activity is constructed on the main thread, so it is bound to the main
     * looper; MyTimerTask runs on the Timer's own thread and posts what=1 here so showNext touches
     * views on the UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                showNext();
            }
            return false;
        }
    });

    /**
     * One full-size ImageView per banner bitmap; the ViewPagerAdapter hands these same view
     * objects to the pager.
     */
    private List<View> imgViewLists;

    /**
     * Order matters here: txtPicStrings must exist before initView reads its first entry, initView
     * must run before loadUserInfo writes the avatar into iv_img, and initImageView must fill
     * imgViewLists before showImage builds the adapter. The per-user preference keys join the
     * stored userId with a suffix, so each account keeps its own reminder switches, defaulting to
     * on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_old);
        bitmapManage = BitmapManage.getInstance(this);
        traningWarnModel = new ArrayList<>();
        layoutInflater = LayoutInflater.from(this);
        txtPicStrings = new String[]{"标题测试1", "标题测试2", "标题测试3"};
        initView();
        loadUserInfo();
        isTrainingRemind = sharedPreferences.getBoolean(sharedPreferences.getString("userId", "") + "isTrainingRemind", true);
        isTutorRemind = sharedPreferences.getBoolean(sharedPreferences.getString("userId", "") + "isTutorRemind", true);
        initImageView();
        showImage();
        loadTrainCount();
        if (traningWarnModel != null && traningWarnModel.size() > 0) {
            showTringDialog();
        }
        cancleCourse();
        connectWithUpper();
        getTrainingWarnCount();
        getCoachCount();
        initBroadcast();
    }

    /**
     * Listens for two custom actions: one toggles the red dot, the other re-runs getCoachCount.
     * onDestroy unregisters the receiver.
     */
    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("acton.show.myself.msg.red");
        filter.addAction("acton.show.tutoring.detail.tips");
        registerReceiver(receiver, filter);
    }

    /**
     * Looks up the views and attaches listeners. The search field starts a lookup only on the
     * keyboard's search action, and returning false leaves the default IME handling in place.
     */
    private void initView() {
        iv_img = findViewById(R.id.iv_img);
        ivw_red_dot = findViewById(R.id.ivw_red_dot);
        tvTopTitle = findViewById(R.id.tv_top_title);
        tvTopTitle.setText(sharedPreferences.getString("userName", ""));
        etSearch = findViewById(R.id.et_home_search);
        mylayout = findViewById(R.id.mylayout);
        viewPager = findViewById(R.id.imageViewPager);
        txtPicTitle = findViewById(R.id.txtPicTitle);
        txtPicTitle.setText(txtPicStrings[0]);
        mylayout.setChild_viewpager(viewPager);
        point = findViewById(R.id.point_layout);
        llRemind = findViewById(R.id.ll_home_remind);
        ll_home_learn_map = findViewById(R.id.ll_home_learn_map);
        tvTrainingCount = findViewById(R.id.tv_home_training_count);

        llRemind.setOnClickListener(this);
        ll_home_learn_map.setOnClickListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadSearchResult(etSearch.getText().toString());
                }
                return false;
            }
        });

        iv_img.setOnClickListener(this);
    }

    /**
     * 初始化图片....
     */
    private void initImageView() {
        // Decodes the three banner drawables in order, then builds one page view and one indicator
        // dot per bitmap. Each page is tagged with its index so onClickListener can tell which
        // banner was tapped; the dot at currentPic gets the selected image. The dots are 5x5 px
        // with a 10 px left margin, and point is cleared first so a second call does not duplicate
        // them.
        images = new ArrayList<>();
        int[] imgIdArray = new int[]{R.drawable.home_banner_1, R.drawable.home_banner_2, R.drawable.home_banner_3};
        for (int i = 0; i < imgIdArray.length; i++) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), imgIdArray[i]);
            images.add(bmp);
        }
        max_picture = images.size();
        imgViewLists = new ArrayList<View>();
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(5, 5);
        para.leftMargin = 10;
        point.removeAllViews();
        if (max_picture > 0) {
            for (int i = 0; i < max_picture; i++) {
                ImageView mImageView = new ImageView(this);
                mImageView.setLayoutParams(mParams);
                Bitmap mBitmap = images.get(i);
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageView.setImageBitmap(mBitmap);
                imgViewLists.add(mImageView);
                mImageView.setTag(i);
                mImageView.setOnClickListener(onClickListener);
                ImageView iv = new ImageView(this);
                if (currentPic == i) {
                    iv.setImageResource(R.drawable.home_banner_dot_2);
                } else {
                    iv.setImageResource(R.drawable.home_banner_dot_1);
                }
                iv.setLayoutParams(para);
                point.addView(iv);// 添加布局......
            }
        }
    }

    /**
     * Advances the banner by one and wraps. With three images the index goes 0 → 1 → 2, and the
     * next tick gives 3, which is reset to 0.
     */
    private void showNext() {
        currentPic++;
        if (currentPic >= max_picture) {
            currentPic = 0;
        }
        showBottom();
    }

    /**
     * Moves the pager to currentPic and then redraws the indicators: every dot is reset to the
     * unselected image, and only the current one is marked. The size check keeps getChildAt from
     * running on an empty banner. The title lookup needs txtPicStrings to have at least
     * max_picture entries, as it does here (three of each).
     */
    private void showBottom() {
        viewPager.setCurrentItem(currentPic);
        for (int i = 0; i < point.getChildCount(); i++) {
            ((ImageView) point.getChildAt(i)).setImageResource(R.drawable.home_banner_dot_1);
        }
        if (images.size() > 0) {
            ((ImageView) point.getChildAt(currentPic)).setImageResource(R.drawable.home_banner_dot_2);
        }
        txtPicTitle.setText(txtPicStrings[currentPic]);
    }

    /**
     * Attaches the adapter, shows page 0 and schedules MyTimerTask with a 6000 ms first delay and
     * a 6000 ms period, so the first page change comes six seconds after launch. The timer runs
     * until onDestroy cancels it.
     */
    private void showImage() {

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(imgViewLists);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        timer = new Timer();
        timerTask = new MyTimerTask();
        timer.schedule(timerTask, 6000, 6000);
        initViewPageEvents();
    }

    /**
     * 初始化事件....
     */
    private void initViewPageEvents() {
        // Uses the single-listener setter, so calling it again would replace the earlier listener.
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 页面监听....
     *
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Called for swipes as well as timer moves. Copying position into currentPic lets the next
         * timer tick continue from the page the user chose, and showBottom brings the dots and
         * title in line with it.
         */
        @Override
        public void onPageSelected(int position) {
            viewPager.setCurrentItem(position);
            currentPic = position;
            showBottom();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * 图片轮转....
     */
    private class MyTimerTask extends TimerTask {

        /**
         * Runs on the Timer thread, so it only posts what=1 and lets the main-thread handler
         * change the views.
         */
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }

    }

    /**
     * view界面管理器.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        /**
         * Pages are the prebuilt views from imgViewLists; no views are created on demand.
         */
        private List<View> mImageViews;

        /**
         * Keeps a reference to the given list, so getCount follows its current size.
         */
        public ViewPagerAdapter(List<View> mImageViews) {
            this.mImageViews = mImageViews;
        }

        /**
         * The page count is the list size, which is three here.
         */
        @Override
        public int getCount() {
            return mImageViews.size();
        }

        /**
         * Removes the page view when the pager drops it; a view can have only one parent, so it
         * must be detached before instantiateItem can add it again later.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mImageViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        /**
         * Adds the prebuilt view for the position and returns that same view as the page key,
         * which is why isViewFromObject below is a plain identity check.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            View mView = mImageViews.get(arg1);
            ((ViewPager) arg0).addView(mView, 0);
            return mView;
        }

        /**
         * True only when the view is the key object that instantiateItem returned.
         */
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

    }

    /**
     * Banner tap handler; the tag is the Integer index set in initImageView. Taps on pages 0 and 2
     * send message 1004 to the application's handler with arg1 set to 1 or 2. A tap on page 1
     * opens MclassIntroActivity with a fixed id extra. Any other tag does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int tag = (Integer) view.getTag();
            if (tag == 0) {
                Message message = new Message();
                message.what = 1004;
                message.arg1 = 1;
                application.getHandler().sendMessage(message);
            } else if (tag == 1) {
                Intent intent = new Intent(HomeActivity_old.this, MclassIntroActivity.class);
                intent.putExtra("id", "1988");
                startActivity(intent);
            } else if (tag == 2) {
                Message message = new Message();
                message.what = 1004;
                message.arg1 = 2;
                application.getHandler().sendMessage(message);
            }
        }
    };

    /**
     * POSTs the typed code and parses the reply into a single CourseModel. On success the course
     * is shown in a dialog with an add button. On failure the error message is shown as a toast
     * and, for error code "-1", the login screen is opened and all activities are finished.
     */
    private void loadSearchResult(String code) {
        HttpParam param = new HttpParam("POST");
        param.setUrl(AppConfig.baseURL + "/app/query!getMasterPlan.action?");
        param.setParam("code", code);
        param.setLoadLocal(true);
        ModelTask modelTask = new ModelTask(param, this, CourseModel.class, 2);
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object o) {
                CourseModel courseModel = (CourseModel) o;
                showSearchCourseDialog(courseModel);
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                LogUtil.e(TAG, e.getErrorMessage());
                Toast.makeText(getApplicationContext(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                if (!StringUtil.isEmpty(e.getErrorCode())) {
                    if (e.getErrorCode().equals("-1")) {//未登录
                        Intent intent = new Intent(HomeActivity_old.this, LoginActivity.class);
                        startActivity(intent);
                        finishAll();
                    }
                }
            }

            @Override
            public void update(int i) {

            }
        });
        modelTask.setNeedShowDialog(true);
        modelTask.execute();
    }

    /**
     * Reads obj.size from the raw JSON reply. The value goes into the training-count text and sets
     * tab 0's status, for example size 2 turns it on and size 0 turns it off. A malformed reply is
     * only logged, and the text and tab status keep their previous values. It runs at startup and
     * again each time countDownTimer finishes.
     */
    private void loadTrainCount() {
        HttpParam param = new HttpParam("GET");
        param.setUrl(AppConfig.baseURL + "/app/query!getMyMasterPlanSize.action");
        ModelTask modelTask = new ModelTask(param, this, null, 3);
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    JSONObject object = jsonObject.getJSONObject("obj");
                    int size = object.getInt("size");
                    tvTrainingCount.setText("你有" + size + "场线下培训需要参加");
                    if (size > 0) {
                        application.setTabBarStatus(0, true);
                    } else {
                        application.setTabBarStatus(0, false);
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                LogUtil.e(TAG, e.getErrorMessage());
                if (!StringUtil.isEmpty(e.getErrorCode())) {
                    if (e.getErrorCode().equals("-1")) {//未登录
                        Intent intent = new Intent(HomeActivity_old.this, LoginActivity.class);
                        startActivity(intent);
                        finishAll();
                    }
                }
            }

            @Override
            public void update(int i) {

            }
        });
        modelTask.execute();
    }

    /**
     * The reply is parsed into a list; the communication dialog opens only when that list is
     * non-null and non-empty, and the list is stored in commManagerModels for the dialog to read.
     */
    private void connectWithUpper() {
        HttpParam param = new HttpParam("GET");
        param.setUrl(AppConfig.baseURL + "/app/query!yigoutong.action");
        ModelTask modelTask = new ModelTask(param, this, CommManagerModel.class, 1);
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object o) {
                commManagerModels = (List<CommManagerModel>) o;
                if (commManagerModels != null && commManagerModels.size() > 0) {
                    showCommUpperDialog();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                LogUtil.e(TAG, e.getErrorMessage());
                if (!StringUtil.isEmpty(e.getErrorCode())) {
                    if (e.getErrorCode().equals("-1")) {//未登录
                        Intent intent = new Intent(HomeActivity_old.this, LoginActivity.class);
                        startActivity(intent);
                        finishAll();
                    }
                }
            }

            @Override
            public void update(int i) {

            }
        });
        modelTask.execute();
    }

    /**
     * Same pattern as connectWithUpper, but for cancelled courses: a non-empty list is kept in
     * cancelCourseDataModels and shown by showCancelCourseDialog.
     */
    private void cancleCourse() {
        HttpParam param = new HttpParam("GET");
        param.setUrl(AppConfig.baseURL + "/app/query!doSetings.action?type=1");
        ModelTask modelTask = new ModelTask(param, this, CancelCourseDataModel.class, 1);
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object o) {
                cancelCourseDataModels = (List<CancelCourseDataModel>) o;
                if (cancelCourseDataModels != null && cancelCourseDataModels.size() > 0) {
                    showCancelCourseDialog();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                LogUtil.e(TAG, e.getErrorMessage());
                if (!StringUtil.isEmpty(e.getErrorCode())) {
                    if (e.getErrorCode().equals("-1")) {//未登录
                        Intent intent = new Intent(HomeActivity_old.this, LoginActivity.class);
                        startActivity(intent);
                        finishAll();
                    }
                }
            }

            @Override
            public void update(int i) {

            }
        });
        modelTask.execute();
    }

    /**
     * Each target sends a different message to the application's handler: 0 for the to-do area,
     * what=3 for the learning map, and what=1002 for the avatar. The handler decides what to do
     * with each one.
     */
    @Override
    public void onClick(View v) {
        if (v == llRemind) {//待办事宜
            application.getHandler().sendEmptyMessage(0);
        } else if (v == ll_home_learn_map) {
            Message msg = new Message();
            msg.what = 3;
            application.getHandler().sendMessage(msg);
        } else if(v == iv_img) {
            Message msg = new Message();
            msg.what = 1002;
            application.getHandler().sendMessage(msg);
        }
    }

    /**
     * 展示搜索到的线下培训课程....
     */
    private void showSearchCourseDialog(final CourseModel model) {
        // Uses the same show-then-replace order as the other dialogs. show() is called before the
        // window is resized to the screen width minus 40 px and its content is set, so the custom
        // layout replaces the default alert layout. Only the part of startDate before the first
        // space is shown; for example, a date followed by a space and a time keeps just the date.
        View contentView = layoutInflater.inflate(R.layout.activity_search_course, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        TextView tvCourseNo = (TextView) contentView.findViewById(R.id.tv_search_course_no);
        TextView tvCourseCn = (TextView) contentView.findViewById(R.id.tv_search_course_cn);
        TextView tvCourseLn = (TextView) contentView.findViewById(R.id.tv_search_course_ln);
        TextView tvCourseTime = (TextView) contentView.findViewById(R.id.tv_search_course_time);
        TextView tvCourseAddress = (TextView) contentView.findViewById(R.id.tv_search_course_address);
        Button btnSubmit = (Button) contentView.findViewById(R.id.btn_activity_course_add);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(DeviceUtil.getScreenPixels(HomeActivity_old.this).widthPixels - 40, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setContentView(contentView);
        tvCourseNo.setText("课程编号: " + model.getCode());
        tvCourseCn.setText("《 " + model.getCourseName() + " 》");
        tvCourseLn.setText("讲师: " + model.getLecturerName0());
        String date = "";
        if (!StringUtil.isEmpty(model.getStartDate())) {
            date = model.getStartDate().split(" ")[0];
        }
        tvCourseTime.setText("时间: " + date);
        tvCourseAddress.setText("地址: " + model.getAddress());
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add request passes appMasterPlanId as its code. Only on success is the
                // dialog dismissed and SignInActivity opened with the same id, so a failed add
                // leaves the dialog open for another try.
                HttpParam param = new HttpParam("GET");
                param.setUrl(AppConfig.baseURL + "/app/query!addInMasterPlan.action?&&code=" + model.getAppMasterPlanId());
                param.setLoadLocal(true);
                ModelTask modelTask = new ModelTask(param, HomeActivity_old.this, null, 3);
                modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
                    @Override
                    public void success(Object o) {
                        Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(HomeActivity_old.this, SignInActivity.class);
                        intent.putExtra("appMasterPlanId", model.getAppMasterPlanId());
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void fail(BaseTask.RemoteTaskException e) {
                        LogUtil.e(TAG, e.getErrorMessage());
                        Toast.makeText(getApplicationContext(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        if (!StringUtil.isEmpty(e.getErrorCode())) {
                            if (e.getErrorCode().equals("-1")) {//未登录
                                Intent intent = new Intent(HomeActivity_old.this, LoginActivity.class);
                                startActivity(intent);
                                finishAll();
                            }
                        }
                    }

                    @Override
                    public void update(int i) {

                    }
                });
                modelTask.setNeedShowDialog(true);
                modelTask.setDialogText("正在加入...");
                modelTask.execute();
            }
        });
    }

    /**
     * 获取辅导提醒数量
     */
    private void getCoachCount() {
        // Reads upcount (entries from the superior manager) and count (entries from subordinates)
        // from the JSON reply. If either is non-zero, the tutoring dialog opens and tab 2's status
        // is set. The five-minute countdown starts after every successful reply, even when parsing
        // fails. The request runs only when isTutorRemind is true and goes on AsyncTask's
        // thread-pool executor, so it can run alongside the other tasks, which use execute().
        final HttpParam httpParam = new HttpParam("GET");
        httpParam.setUrl(AppConfig.baseURL + "/app/query!getCount.action");
        ModelTask modelTask = new ModelTask(httpParam, this, null, 3);
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object o) {
                try {
                    JSONObject jsonObject = new JSONObject((String) o);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("obj");
                    int upcount = jsonObject1.getInt("upcount");//上级的数量
                    int count = jsonObject1.getInt("count");//下属的数量
                    if (upcount != 0 || count != 0) {
                        showClsDialog(upcount, count);
                        application.setTabBarStatus(2, true);
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
                isFristShowTurtorDialog = false;
                countDownTimer.start();
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                LogUtil.e(TAG, e.getErrorMessage());
                if (!StringUtil.isEmpty(e.getErrorCode())) {
                    if (e.getErrorCode().equals("-1")) {//未登录
                        Intent intent = new Intent(HomeActivity_old.this, LoginActivity.class);
                        startActivity(intent);
                        finishAll();
                    }
                }
            }

            @Override
            public void update(int i) {

            }
        });
        if (isTutorRemind) {
            modelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The reply is parsed into a list of TraningWarnModel and replaces traningWarnModel. A
     * non-empty list opens the training reminder dialog. Nothing is requested when the user has
     * turned training reminders off.
     */
    private void getTrainingWarnCount() {
        HttpParam httpParam = new HttpParam("GET");
        httpParam.setUrl(AppConfig.baseURL + "/app/query!doSetings.action");
        ModelTask modelTask = new ModelTask(httpParam, this, TraningWarnModel.class, 1);
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object o) {
                traningWarnModel = (List<TraningWarnModel>) o;
                if (traningWarnModel != null && traningWarnModel.size() > 0) {
                    showTringDialog();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                LogUtil.e(TAG, e.getErrorMessage());
                if (!StringUtil.isEmpty(e.getErrorCode())) {
                    if (e.getErrorCode().equals("-1")) {//未登录
                        Intent intent = new Intent(HomeActivity_old.this, LoginActivity.class);
                        startActivity(intent);
                        finishAll();
                    }
                }
            }

            @Override
            public void update(int i) {

            }
        });
        if (isTrainingRemind) {
            modelTask.execute();
        }
    }

    /**
     * Closes any earlier tutoring dialog first, so repeated tips broadcasts show one dialog, not a
     * stack. The buttons depend on the counts: with upcount 3 and count 0, only the superior
     * button shows, reading 3; with 0 and 4, only the subordinate button shows; when both are
     * positive, both show. The confirm button sets handler code 2, marks Properties.istrainSeen,
     * and also dismisses a training dialog if one is open. The key listener returns true for every
     * key, so Back cannot close the dialog.
     */
    private void showClsDialog(final int upcount, int count) {
        if (clsDialog != null) {
            clsDialog.dismiss();
            clsDialog = null;
        }
        View contentView = layoutInflater.inflate(R.layout.view_tutoring_warn, null);
        clsDialog = new AlertDialog.Builder(this).create();
        Button btnSuperior = (Button) contentView.findViewById(R.id.btn_view_turoring_superior);
        Button btnSubordinate = (Button) contentView.findViewById(R.id.btn_view_turoring_subordinate);
        Button btnSubmit = (Button) contentView.findViewById(R.id.btn_view_turoring_submit);
        clsDialog.show();
        clsDialog.setCanceledOnTouchOutside(false);
        clsDialog.getWindow().setContentView(contentView);
        if (upcount > 0 && count == 0) {
            btnSuperior.setText("您有" + upcount + "条来自上级经理的辅导记录");
            btnSubordinate.setVisibility(View.GONE);
        } else if (upcount == 0 && count > 0) {
            btnSubordinate.setText("您有" + count + "条来自下属的评论");
            btnSuperior.setVisibility(View.GONE);
        } else {
            btnSuperior.setText("您有" + upcount + "条来自上级经理的辅导记录");
            btnSubordinate.setText("您有" + count + "条来自下属的评论");
        }
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.setHandlerCode(2);
                Properties.istrainSeen = true;
                clsDialog.dismiss();
                if(trainDialog != null && trainDialog.isShowing()) {
                    trainDialog.dismiss();
                }
            }
        });
        clsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

    }

    /**
     * 培训提醒
     */
    private void showTringDialog() {
        // Renders traningWarnModel into llContent. createView clears llContent on each call, so
        // after the loop the container holds only the row for the last model. The close button
        // removes the last entry and re-renders; once the list is empty, the next press dismisses.
        // With three entries, the first three presses bring the list to two, one and zero, and the
        // fourth press dismisses. The submit button sends message 0 to the application's handler,
        // closes the dialog and drops one entry. All key events are consumed, so only the buttons
        // can close the dialog.
        View contentView = layoutInflater.inflate(R.layout.activity_trainging_warn, null);
        trainDialog = new AlertDialog.Builder(this).create();
        ImageButton ibClose = (ImageButton) contentView.findViewById(R.id.ibtn_training_course_close);
        final LinearLayout llContent = (LinearLayout) contentView.findViewById(R.id.ll_trainging_warn);
        Button btnSubmit = (Button) contentView.findViewById(R.id.btn_activity_course_submit);
        trainDialog.show();
        trainDialog.setCanceledOnTouchOutside(false);
        trainDialog.getWindow().setContentView(contentView);
        for (int i = 0; i < traningWarnModel.size(); i++) {
            llContent.addView(createView(llContent, traningWarnModel.get(i)));
        }
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (traningWarnModel.size() > 0) {
                    traningWarnModel.remove(traningWarnModel.size() - 1);
                    for (int j = 0; j < traningWarnModel.size(); j++) {
                        llContent.addView(createView(llContent, traningWarnModel.get(j)));
                    }
                } else {
                    trainDialog.dismiss();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.getHandler().sendEmptyMessage(0);
                trainDialog.dismiss();
                if (traningWarnModel.size() > 0) {
                    traningWarnModel.remove(traningWarnModel.size() - 1);
                }
            }
        });
        trainDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });


    }

    /**
     * Clears llContent before building a row from item_trainging_warn. Title, lecturer and time
     * are set only when present, and the time is the startDate text before the first space.
     * Message codes map to fixed texts: message1 and message2 accept "1", "2" or "3", message3
     * accepts only "1", and any other value adds nothing. The texts that were set are numbered in
     * order, so message1 "2" with message3 "1" gives two lines numbered 1 and 2, each ending in a
     * newline.
     */
    private View createView(LinearLayout llContent, TraningWarnModel model) {
        llContent.removeAllViews();
        View contentView = layoutInflater.inflate(R.layout.item_trainging_warn, null);
        TextView tvCn = (TextView) contentView.findViewById(R.id.tv_training_warn_cn);
        TextView tvLn = (TextView) contentView.findViewById(R.id.tv_training_warn_ln);
        TextView tvTime = (TextView) contentView.findViewById(R.id.tv_training_warn_time);
        TextView tvAddress = (TextView) contentView.findViewById(R.id.tv_training_warn_address);
        TextView tvNote = (TextView) contentView.findViewById(R.id.tv_training_warn_note);
        contentView.setTag(model);
        if (!StringUtil.isEmpty(model.getAppMasterPlanName())) {
            tvCn.setText("《" + model.getAppMasterPlanName() + "》");
        }
        if (!StringUtil.isEmpty(model.getLecturerName())) {
            tvLn.setText("讲师: " + model.getLecturerName());
        }
        if (!StringUtil.isEmpty(model.getStartDate())) {
            String date = model.getStartDate();
            String time = date.split(" ")[0];
            if (!StringUtil.isEmpty(time)) {
                tvTime.setText("时间: " + time);
            }
        } else {
            tvTime.setText("");
        }

        tvAddress.setText(model.getAddress());

        String message1 = "";
        String message2 = "";
        String message3 = "";
        List<String> messages = new ArrayList<>();
        if (model.getMessage1() != null) {
            if (model.getMessage1().equals("1")) {
                message1 = "未写课前作业，课前未与上级经理沟通";
            } else if (model.getMessage1().equals("2")) {
                message1 = "课前未与上级经理沟通";
            } else if (model.getMessage1().equals("3")) {
                message1 = "未写课前作业";
            }
        }

        if (model.getMessage2() != null) {
            if (model.getMessage2().equals("1")) {
                message2 = "未写课后作业，课后未与上级经理沟通";
            } else if (model.getMessage2().equals("2")) {
                message2 = "课后未与上级经理沟通";
            } else if (model.getMessage2().equals("3")) {
                message2 = "未写课后作业";
            }
        }

        if (model.getMessage3() != null) {
            if (model.getMessage3().equals("1")) {
                message3 = "课程评估未完成";
            }
        }

        if (!StringUtil.isEmpty(message1)) {
            messages.add(message1);
        }

        if (!StringUtil.isEmpty(message2)) {
            messages.add(message2);
        }

        if (!StringUtil.isEmpty(message3)) {
            messages.add(message3);
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < messages.size(); i++) {
            builder.append((i + 1) + "、" + messages.get(i) + "\n");
        }
        tvNote.setText(builder.toString());
        return contentView;
    }

    /**
     * 取消课程
     */
    private void showCancelCourseDialog() {
        // Reuses the training-reminder layout with its title changed, and renders
        // cancelCourseDataModels. It has the same clear-per-row and close-to-shrink behaviour as
        // showTringDialog. The submit button only dismisses, and all key events are consumed.
        View contentView = layoutInflater.inflate(R.layout.activity_trainging_warn, null);
        cancleCourseDialog = new AlertDialog.Builder(this).create();
        ImageButton ibClose = (ImageButton) contentView.findViewById(R.id.ibtn_training_course_close);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_training_course_title);
        final LinearLayout llContent = (LinearLayout) contentView.findViewById(R.id.ll_trainging_warn);
        Button btnSubmit = (Button) contentView.findViewById(R.id.btn_activity_course_submit);
        tvTitle.setText("取消课程");
        cancleCourseDialog.show();
        cancleCourseDialog.setCanceledOnTouchOutside(false);
        cancleCourseDialog.getWindow().setContentView(contentView);
        for (int i = 0; i < cancelCourseDataModels.size(); i++) {
            llContent.addView(createCancleCourseView(llContent, cancelCourseDataModels.get(i)));
        }

        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelCourseDataModels.size() > 0) {
                    cancelCourseDataModels.remove(cancelCourseDataModels.size() - 1);
                    for (int j = 0; j < cancelCourseDataModels.size(); j++) {
                        llContent.addView(createCancleCourseView(llContent, cancelCourseDataModels.get(j)));
                    }
                } else {
                    cancleCourseDialog.dismiss();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleCourseDialog.dismiss();
            }
        });
        cancleCourseDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    /**
     * Clears llContent and builds a row that shows only the course name and the cancellation
     * remark from the model.
     */
    private View createCancleCourseView(LinearLayout llContent, CancelCourseDataModel model) {
        llContent.removeAllViews();
        View contentView = layoutInflater.inflate(R.layout.item_trainging_warn, null);
        TextView tvCn = (TextView) contentView.findViewById(R.id.tv_training_warn_cn);
        TextView tvNote = (TextView) contentView.findViewById(R.id.tv_training_warn_note);
        contentView.setTag(model);
        tvCn.setText(model.getAppMasterPlanName());
        tvNote.setText(model.getCancelRemark());
        return contentView;
    }

    /**
     * 展示与上级经理的沟通
     */
    private void showCommUpperDialog() {
        // Reuses the training-reminder layout with its title changed, and renders
        // commManagerModels. The close button shrinks the list from the end, re-renders it, and
        // dismisses once the list is empty. The submit button only dismisses, and Back is blocked
        // because every key event is consumed.
        View contentView = layoutInflater.inflate(R.layout.activity_trainging_warn, null);
        commDialog = new AlertDialog.Builder(this).create();
        ImageButton ibClose = (ImageButton) contentView.findViewById(R.id.ibtn_training_course_close);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_training_course_title);
        final LinearLayout llContent = (LinearLayout) contentView.findViewById(R.id.ll_trainging_warn);
        Button btnSubmit = (Button) contentView.findViewById(R.id.btn_activity_course_submit);
        tvTitle.setText("与上级经理沟通");
        commDialog.show();
        commDialog.setCanceledOnTouchOutside(false);
        commDialog.getWindow().setContentView(contentView);
        for (int i = 0; i < commManagerModels.size(); i++) {
            llContent.addView(createCommView(llContent, commManagerModels.get(i)));
        }

        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commManagerModels.size() > 0) {
                    commManagerModels.remove(commManagerModels.size() - 1);
                    for (int j = 0; j < commManagerModels.size(); j++) {
                        llContent.addView(createCommView(llContent, commManagerModels.get(j)));
                    }
                } else {
                    commDialog.dismiss();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commDialog.dismiss();
            }
        });
        commDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

    }

    /**
     * Clears llContent, then fills the course name and the user name. Status "1" is shown as
     * pre-class communication; any other status is shown as post-class communication.
     */
    private View createCommView(LinearLayout llContent, CommManagerModel model) {
        llContent.removeAllViews();
        View contentView = layoutInflater.inflate(R.layout.item_trainging_warn, null);
        TextView tvCn = (TextView) contentView.findViewById(R.id.tv_training_warn_cn);
        TextView tvLn = (TextView) contentView.findViewById(R.id.tv_training_warn_ln);
        TextView tvNote = (TextView) contentView.findViewById(R.id.tv_training_warn_note);
        contentView.setTag(model);
        tvCn.setText(model.getAppCourseName());
        tvLn.setText(model.getUserName());
        if (model.getCommunicationStatues().equals("1")) {//课前沟通
            tvNote.setText("课前沟通");
        } else {
            tvNote.setText("课后沟通");
        }
        return contentView;
    }

    /**
     * Reads newSize from the announcement-count reply without storing it anywhere. Unlike the
     * other requests, a failure here only logs and shows a toast, with no login redirect.
     */
    private void loadNewNotify() {
        HttpParam param = new HttpParam("GET");
        param.setUrl(AppConfig.baseURL + "/app/query!getAnnouncementNewSize.action?");
        ModelTask modelTask = new ModelTask(param, this, null, 3);
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    JSONObject object = jsonObject.getJSONObject("obj");
                    object.getInt("newSize");
                } catch (JSONException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                LogUtil.e(TAG, e.getErrorMessage());
                Toast.makeText(getApplicationContext(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void update(int i) {

            }
        });
        modelTask.execute();
    }

    /**
     * Loads the user profile without a progress dialog and draws the avatar as a circle into
     * iv_img. The image URL is baseURL followed by the user's head-image path, and
     * ques_head_default is used both while loading and on error. Failures are ignored, so the
     * default image remains.
     */
    private void loadUserInfo() {
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        param.setUrl(AppConfig.baseURL + "/app/query!getUserInfo.action?");
        ModelTask modelTask = new ModelTask(param, this, UserInfoModel.class, 2);
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object o) {
                final UserInfoModel model = (UserInfoModel) o;
                GlideUtil.initCircleImg(AppConfig.baseURL + model.getUser_head(),iv_img,R.drawable.ques_head_default,R.drawable.ques_head_default);
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
            }

            @Override
            public void update(int i) {

            }
        });
        modelTask.setNeedShowDialog(false);
        modelTask.execute();
    }

    /**
     * Runs for 300000 ms (five minutes) with one-second ticks that do nothing. When it finishes it
     * reloads the training count once; it is restarted only by the next successful getCoachCount
     * reply.
     */
    CountDownTimer countDownTimer = new CountDownTimer(300000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            loadTrainCount();
        }
    };

    /**
     * For the red-dot action, the visibility comes from the isShow extra and defaults to View.GONE
     * when the extra is missing. The tutoring-tips action re-runs getCoachCount, which may reopen
     * the tutoring dialog and restarts the countdown.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("acton.show.myself.msg.red".equals(action)) {
                int isShow = intent.getIntExtra("isShow", View.GONE);
                ivw_red_dot.setVisibility(isShow);
            } else if ("acton.show.tutoring.detail.tips".equals(action)) {
                getCoachCount();
            }
        }
    };

    /**
     * Undoes what onCreate started: unregisters the receiver, stops the banner Timer so it no
     * longer posts to the handler, and cancels the countdown so loadTrainCount does not run after
     * the activity is gone. All of this happens before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        timer.cancel();
        countDownTimer.cancel();
        super.onDestroy();
    }

}

/*
 * Runs the home screen: each resume asks the pull-to-refresh layout to refresh, and its listener
 * reloads the home feed and the unread message count with the stored access token. The feed
 * response fills the image banner, a rotating ranking ticker, the icon grid and two course strips,
 * while a separate request made once at start builds the static theme list that banner taps pass
 * on. A background thread posts a message every three seconds to a main-thread handler, which
 * advances the ticker until onDestroy clears its loop flag. Taps on views, icons and banners open
 * web pages or other activities, and a camera scan leads to a plan lookup and an enrolment dialog.
 * When a request fails with a matching session-expired message, the stored session and draft
 * values are blanked and the login screen is opened.
 */
package com.torriNo.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.renrelin.frame.activity.ActivityHistory;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.DeviceUtil;
import com.renrelin.frame.utils.StringUtil;
import com.google.gson.Gson;
import com.jude.rollviewpager.OnItemClickListener;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.clsRoomTraining.ClsRoomTrainingActivity;
import com.torriNo.clsRoomTraining.SignInActivity;
import com.torriNo.components.refreshLayout.RefreshLayout;
import com.torriNo.components.refreshLayout.RefreshListener;
import com.torriNo.coursesearch.activity.SearchActivity;
import com.torriNo.curriculum.activity.CourseDetailActivity;
import com.torriNo.curriculum.activity.CurriClassificationActivity;
import com.torriNo.curriculum.activity.CurriculumActivity;
import com.torriNo.genneral.base.BaseActivity;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.main.adapter.HomeBannerAdapter;
import com.torriNo.main.iview.IHomeView;
import com.torriNo.main.iview.INewCourseView;
import com.torriNo.main.models.BaseModel;
import com.torriNo.main.models.HomeDataBean;
import com.torriNo.main.models.HomeDataListBean;
import com.torriNo.main.models.IconBean;
import com.torriNo.main.models.NewCourseBean;
import com.torriNo.main.models.NoMessageCountBean;
import com.torriNo.main.models.ProjectList;
import com.torriNo.main.models.RecommadCourseBean;
import com.torriNo.main.presenter.HomePresenter;
import com.torriNo.mclass.WebViewActivity;
import com.torriNo.me.ShareAreaThemeActivity;
import com.torriNo.me.ShareQuestion2Activity;
import com.torriNo.me.ShareQuestionActivity;
import com.torriNo.me.model.ShareAreaBannerBean;
import com.torriNo.tutoring.TutoringActivity;
import com.torriNo.tutoring.TutoringListActivity;
import com.torriNo.utils.GlideUtil;
import com.torriNo.utils.GsonUtil;
import com.torriNo.utils.JumpActivityUtil;
import com.torriNo.utils.SharedPreferUtil;
import com.torriNo.utils.ToastUtils;
import com.torriNo.view.ScrollTextView;
import com.torriNo.utils.Utils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.youth.banner.Banner;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

@Layout(R.layout.activity_home)
public class HomeActivity extends BaseActivity<HomePresenter>
        implements IHomeView, INewCourseView, View.OnClickListener, OnItemClickListener {

    /**
     * Used both as the request code when starting the scanner and classroom-training screens and
     * as the resultCode value onActivityResult reacts to; its value is 1.
     */
    private static final int RESULTSTRING = 1;
    @Id(R.id.rv_home_icon)
    private RecyclerView recyclerView;

    @Id(R.id.other_reminding)
    private LinearLayout otherReminding;

    @Id(R.id.other_reminding1)
    private LinearLayout otherClassTrain;

    @Id(R.id.rl_scan)
    private RelativeLayout rlScan;

    @Id(R.id.llt_search)
    private LinearLayout llt_search;

    @Id(R.id.roll_banner)
    private Banner roll_banner;

    @Id(R.id.ll_ms_course)
    private LinearLayout ll_ms_course;

    @Id(R.id.ll_xx_course)
    private LinearLayout ll_xx_course;

    @Id(R.id.llt_my_exam)
    private LinearLayout llt_my_exam;

    @Id(R.id.llt_my_msg)
    private LinearLayout llt_my_msg;

    @Id(R.id.llt_exam_more)
    private LinearLayout llt_exam_more;

    @Id(R.id.ll_integral)
    private LinearLayout ll_integral;

    @Id(R.id.scroll_view)
    private ScrollView scroll_view;

    @Id(R.id.iv_recommand_more)
    private ImageView reMoreIv;

    @Id(R.id.iv_new_more)
    private ImageView newMoreIv;


    @Id(R.id.personal)
    private RelativeLayout rlt_person;

    @Id(R.id.tv_qt_count)
    private TextView tv_qt_count;

    @Id(R.id.tv_ks_count)
    private TextView tv_ks_count;

    @Id(R.id.tv_msg1)
    private ScrollTextView scrollTextView;

    @Id(R.id.refresh)
    private RefreshLayout refresh;

    @Id(R.id.tv_msg_count)
    private TextView countTv;

    private CommonAdapter commonAdapter;
    /**
     * Banner items from the latest feed; initHomeData replaces the whole list on success, so
     * onItemClick positions index the most recently loaded banners.
     */
    private List<HomeDataListBean> banner_list;
    private List<ProjectList> projectLists;
    private HomeBannerAdapter homeBannerAdapter;
    private LayoutInflater layoutInflater = null;
    List<ProjectList> scrollText;
    private List<SpannableStringBuilder> list2 = new ArrayList<>();
    /**
     * Ticker lines built by initProject; the handler reads it on the main thread, and each refresh
     * that has projects swaps in a new list object.
     */
    private List<SpannableStringBuilder> list;
    /**
     * Static, so all instances share it: initData resets it, initBanner fills it, and it is handed
     * to the banner listener and to ShareAreaThemeActivity.
     */
    public static List<ShareAreaBannerBean> themeList;
    /**
     * Holds the unread count for type 11. Because it is a field, a response with no type 11 entry
     * leaves the previous value in place, and that value is shown again.
     */
    private int count = 0;

    /**
     * Index of the ticker line currently shown. Only the handler advances it.
     */
    private int scrollCount = 0;
    /**
     * Loop flag for the ticker thread: set true in initData and false in onDestroy.
     */
    private boolean isContinue;
    private Thread myThread;
    private IWXAPI api;
    /**
     * Created with the no-argument constructor while the activity object is built, so it is bound
     * to the main thread's looper. Its handleMessage can therefore update views even though the
     * ticker thread sends the messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // An empty or not yet built ticker list turns the tick into a no-op.
                    if (list != null && list.size() > 0) {
                        scrollTextView.next();
                        scrollCount++;
                        if (scrollCount >= list.size()) {
                            scrollCount = 0;
                        }
                        scrollTextView.setText(list.get(scrollCount));
                    }
                    break;
            }
        }
    };

    private SharedPreferences sharedPreferences;

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen triggers a refresh. The refreshListener registered in
        // initEvent is what reloads the feed and the message count when the layout reports a
        // refresh.
        refresh.autoRefresh();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Order matters here: initData must create themeList before initBanner adds the fixed themes
     * to it, and sharedPreferences must be set before any icon tap reads it.
     */
    @Override
    public void initView() {
        layoutInflater = LayoutInflater.from(this);
        initEvent();
        initData();
        // Read later by the thunder icon handler for IsAuthUser, which falls back to -1 when
        // nothing is stored.
        sharedPreferences = getSharedPreferences("TorriNo",
                Context.MODE_PRIVATE);

        rlScan.setVisibility(View.VISIBLE);

        initBanner();


    }


    /**
     * Resets the shared theme list and the banner list, and arms the ticker loop flag, before any
     * network result can arrive.
     */
    private void initData() {
        themeList = new ArrayList<>();
        banner_list = new ArrayList<>();
        roll_banner.setIndicatorGravity(6);
        isContinue = true;
    }

    private void initEvent() {
        refresh.setRefreshListener(refreshListener);
        rlt_person.setOnClickListener(this);
        llt_exam_more.setOnClickListener(this);
        llt_search.setOnClickListener(this);
        otherReminding.setOnClickListener(this);
        otherClassTrain.setOnClickListener(this);
        rlScan.setOnClickListener(this);
        ll_integral.setOnClickListener(this);
        reMoreIv.setOnClickListener(this);
        newMoreIv.setOnClickListener(this);
    }

    private void initBanner(List<HomeDataListBean> data_list) {
        banner_list.clear();
        if (data_list != null && data_list.size() > 0) {
            banner_list.addAll(data_list);
        }
        homeBannerAdapter.notifyDataSetChanged();
    }


    /**
     * Builds the image path list in the same order as data_list, so banner position i shows item
     * i. The listener receives the same list together with the shared themeList.
     */
    public void setup_banner_data(List<HomeDataListBean> data_list) {
        List<String> list_url = new ArrayList<>();
        List<HomeDataListBean> list_new_data = data_list;
        for (HomeDataListBean list : list_new_data) {
            list_url.add(list.getPicPath());
        }
        roll_banner.setOnBannerListener(new MyOnBannerListener(getContext(), data_list, themeList));
        roll_banner.setImages(list_url)
                .setImageLoader(new GlideImageLoader(R.drawable.banner_default)).start();

    }


    /**
     * Fetches unread counts per type with the stored token and puts only the type 11 count on the
     * badge.
     */
    private void initMsgCount() {
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        param.setUrl(AppConfig.baseURL + URLConfig.msg_count);
        param.setParam("token", SharedPreferUtil.getString("TorriNo", "access_token"));

        ModelTask task = new ModelTask(param, this, null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object result) {
                try {
                    //数据获取成功
                    JSONObject res = new JSONObject(result.toString());
                    //先获取list里的数据
                    JSONArray array1 = res.getJSONArray("list");
                    //从json中获取list中的json对象给实体集合赋值
                    List<NoMessageCountBean> list = GsonUtil.getGsonList(array1.toString(), NoMessageCountBean.class);
                    // Later entries win: if type 11 appears more than once, the last entry's count
                    // is used.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getType().equals("11")) {
                            count = list.get(i).getCount();
                        }
                    }
                    // A zero count hides the badge; any other value shows it with the count.
                    if (count == 0) {
                        countTv.setVisibility(View.GONE);
                    } else {
                        countTv.setVisibility(View.VISIBLE);
                        countTv.setText(count + "");
                    }


                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {

            }

            @Override
            public void update(int update) {

            }
        });
        // THREAD_POOL_EXECUTOR lets this task run in parallel with the home data request started
        // in the same refresh, instead of queueing behind it on AsyncTask's serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the home feed and fans its obj section out to five renderers in a fixed order:
     * banners, ranking ticker, icon grid, recommended courses, then new courses.
     */
    private void initHomeData() {
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        param.setUrl(AppConfig.baseURL + URLConfig.url_home_load_data);
        param.setParam("token", SharedPreferUtil.getString("TorriNo", "access_token"));

        ModelTask task = new ModelTask(param, this, null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object result) {
                try {
                    //数据获取成功
                    refresh.completeRefresh();
                    refresh.completeLoadMore();
                    JSONObject res = new JSONObject(result.toString());
                    //先获取obj里的数据
                    JSONObject object = res.getJSONObject("obj");
                    //获取bannerList数据
                    JSONArray array = object.getJSONArray("bannerList");
                    //从json中获取bannerList中的json对象给实体集合赋值
                    banner_list = GsonUtil.getGsonList(array.toString(), HomeDataListBean.class);
                    setup_banner_data(banner_list);
                    //先获取projectList数据
                    JSONArray array2 = object.getJSONArray("projectList");
                    //从json中获取projectList中的json对象给实体集合赋值
                    projectLists = GsonUtil.getGsonList(array2.toString(), ProjectList.class);
                    initProject(projectLists);
                    //获取iconList数据
                    JSONArray array3 = object.getJSONArray("iconList");
                    //从json中获取iconList中的json对象给实体集合赋值
                    List<IconBean> iconList = GsonUtil.getGsonList(array3.toString(), IconBean.class);
                    initHomeIcon(iconList);
                    //获取recommentCourseList数据
                    JSONArray array4 = object.getJSONArray("recommentCourseList");
                    //从json中获取recommentCourseList中的json对象给实体集合赋值
                    List<RecommadCourseBean> recommadCourseBeans = GsonUtil.getGsonList(array4.toString(), RecommadCourseBean.class);
                    initRecommandCourseList(recommadCourseBeans);
                    //获取newCourseList数据
                    JSONArray array5 = object.getJSONArray("newCourseList");
                    //从json中获取newCourseList中的json对象给实体集合赋值
                    List<NewCourseBean> newCourseBeans = GsonUtil.getGsonList(array5.toString(), NewCourseBean.class);
                    initNewCourseList(newCourseBeans);
                } catch (Exception e) {
                    e.printStackTrace();


                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                // On failure only the refresh indicator is completed; the success path also
                // completes load-more.
                refresh.completeRefresh();

                // Only one exact not-logged-in message triggers the logout path; any other failure
                // leaves the screen as it is. The two fail handlers in this class compare against
                // different message texts.
                if (!StringUtil.isEmpty(exception.getErrorMessage())
                        && exception.getErrorMessage().equals("帐号未登录")) {
                    // Clears the activity history and blanks the stored question draft, login
                    // time, token and alias before opening the login screen.
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setBoolean("TorriNo", "question_type", false);
                    SharedPreferUtil.setString("TorriNo", "question_theme_id", "");
                    SharedPreferUtil.setString("TorriNo", "question_content", "");
                    SharedPreferUtil.setString("TorriNo", "question_theme_desc", "");
                    SharedPreferUtil.setString("TorriNo", "question_path", "");
                    SharedPreferUtil.setString("TorriNo", "login_time", "");
                    SharedPreferUtil.setString("TorriNo", "access_token", "");
                    SharedPreferUtil.setString("TorriNo", "alias", "");
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            }

            @Override
            public void update(int update) {

            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    MainActivityGroup mainActivityGroup;

    /**
     * Builds one coloured ticker line per project, then starts the ticker thread if needed. A null
     * or empty list keeps the previous lines and starts nothing.
     */
    private void initProject(List<ProjectList> projectLists) {
        if (projectLists != null && projectLists.size() > 0) {
            // A new list object is assigned instead of clearing the old one, so the handler always
            // sees a fully built list or the previous one.
            list = new ArrayList<>();
            for (int i = 0; i < projectLists.size(); i++) {
                String projectName = projectLists.get(i).projectName;
                // Score and rank are turned into strings so their digits can be searched for
                // inside the finished text.
                String totalScore = String.valueOf(projectLists.get(i).totalScore);
                String userRank = String.valueOf(projectLists.get(i).userRank);
                String content = "[" + projectName + "]" + "积分 " + totalScore + " 分，排名第 " + userRank + " 位";
                // Each highlight range is found with indexOf (lastIndexOf for the rank), so it
                // covers the first (for the rank, last) place that text occurs in content. Example: projectName "A", score 80, rank 3 gives "[A]积分
                // 80 分，排名第 3 位", with orange ranges 0–3, 6–8 and 15–16.
                int colorStart1 = content.indexOf("[" + projectName + "]");
                int colorEnd1 = colorStart1 + ("[" + projectName + "]").length();
                int colorStart2 = content.indexOf(totalScore);
                int colorEnd2 = colorStart2 + totalScore.length();
                // The rank is found with lastIndexOf so that, when the rank digits equal the score
                // digits, the third range lands on the rank near the end and not on the score.
                int colorStart3 = content.lastIndexOf(userRank);
                int colorEnd3 = colorStart3 + userRank.length();
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                // SPAN_EXCLUSIVE_INCLUSIVE would let text typed at a range's end take the colour,
                // but not text typed at its start. The builder is not edited afterwards.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#fe8503")), colorStart1, colorEnd1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#fe8503")), colorStart2, colorEnd2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#fe8503")), colorStart3, colorEnd3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                list.add(builder);
            }

            // A ticker thread is started on a call with a non-empty list only when none is already
            // running. It keeps posting message 0 every 3000 ms until
            // onDestroy sets isContinue to false.
            if (myThread == null || !myThread.isAlive()) {
            myThread = new Thread() {//创建子线程
                @Override
                public void run() {
                    while (isContinue) {
                        SystemClock.sleep(3000);
                        handler.sendEmptyMessage(0);
                    }
                }

            };
            myThread.start();//开启子线程
            }
        }

    }

    /**
     * Dispatches by view identity against the fields wired in initEvent. The tvw_name case matches
     * by id instead and passes the view's tag to openMsg as the message type.
     */
    @Override
    public void onClick(View view) {
        if (view == rlt_person) {
            Bundle bundle = new Bundle();
            bundle.putString("url", AppConfig.baseURL + "h5/notice/index.html?token=" +
                    SharedPreferUtil.getString("TorriNo", "access_token"));
            bundle.putString("title", "消息中心");
            bundle.putBoolean("isShowTab", true);
            JumpActivityUtil.Jump(this, WebViewActivity.class, bundle);

        } else if (view == llt_exam_more) {
            openExam();
        } else if (view.getId() == R.id.tvw_name) {
            openMsg((String) view.getTag());
        } else if (view == llt_search) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("id", "");
            startActivity(intent);
        } else if (view == rlScan) {
            // The camera permission is requested first. Only a grant launches the scanner with
            // request code RESULTSTRING, whose result comes back in onActivityResult; a denial
            // shows a long toast.
            RxPermissions.getInstance(this).request("android.permission.CAMERA")
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                Log.i("permissions", "android.permission.READ_CALENDAR" + "：获取成功");
                                Intent intent = new Intent(HomeActivity.this, CaptureActivity.class);
                                startActivityForResult(intent, RESULTSTRING);

                            } else {
                                Toast.makeText(HomeActivity.this, "未开启相机权限，请到设置中打开相机权限", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    });

        } else if (view == ll_integral) {
            integralRanking();
        } else if (view == otherClassTrain) {
            Intent intent = new Intent(this, ClsRoomTrainingActivity.class);

            // Started for a result with the same code as the scanner, so its returned data goes
            // through the same onActivityResult path.
            startActivityForResult(intent, RESULTSTRING);
        } else if (view == reMoreIv) {
            Intent intent = new Intent(this, CurriculumActivity.class);
            // dataType 1 with the recommended title and dataType 3 with the new-course title open
            // the same list activity in two modes.
            intent.putExtra("dataType", 1);
            intent.putExtra("title", "推荐课程");
            startActivity(intent);
        } else if (view == newMoreIv) {
            Intent intent = new Intent(this, CurriculumActivity.class);
            intent.putExtra("dataType", 3);
            intent.putExtra("title", "近期新课");
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(int pos) {

        String url = banner_list.get(pos).url;
        if (url == null || url.equals("")) {
            return;
        } else {
            Bundle bundle = new Bundle();
            // banner link format: "jsObj:<action>?<argument>..."
            String[] parts = url.split("\\?");
            // split returns at least one element, so this check always passes. The action text is
            // trimmed before each comparison, and an unknown action falls through without opening
            // anything.
            if (parts != null && parts.length > 0) {
                if ("jsObj:onlineCourse".equals(parts[0].trim())) {
                    Intent intent = new Intent(this, CourseDetailActivity.class);
                    bundle.putString("courseId", parts[1]);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if ("jsObj:Theme".equals(parts[0].trim())) {
                    Intent intent = new Intent(this, ShareQuestionActivity.class);
                    bundle.putString("type", "2");
                    bundle.putString("themePlan", parts[1]);
                    bundle.putInt("fromtype", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if ("jsObj:askQuestion".equals(parts[0].trim())) {
                    Intent intent = new Intent(this, ShareQuestion2Activity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("fromtype", 1);
                    startActivity(intent);
                } else if ("jsObj:webSite".equals(parts[0].trim())) {
                    Intent intent = new Intent(this, WebViewActivity.class);

                    bundle.putBoolean("isShowTab", true);
                    bundle.putString("url", parts[1]);
                    bundle.putInt("flagFrom", 2);
                    bundle.putString("title", "学习吧");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if ("jsObj:goodShare".equals(parts[0].trim())) {
                    Intent intent = new Intent(this, ShareAreaThemeActivity.class);
                    // Passes the whole shared themeList, including the fixed and region entries
                    // added in initBanner, with position 1.
                    intent.putExtra("list", (Serializable) themeList);
                    intent.putExtra("position", 1);
                    startActivity(intent);
                } else if ("jsObj:issue".equals(parts[0].trim())) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    // Utils.page derives the target from the split parts. Utils.withToken is
                    // applied only when isPortalUrl accepts that target; any other target is
                    // passed on unchanged.
                    String target = Utils.page(parts);
                    bundle.putString("url", isPortalUrl(target) ? Utils.withToken(target) : target);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if ("jsObj:activity".equals(parts[0].trim())) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    String target = Utils.page(parts);
                    bundle.putString("url", isPortalUrl(target) ? Utils.withToken(target) : target);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }

        }
    }

    /**
     * Accepts a url only when its scheme is https in any case and its host matches the host of
     * AppConfig.baseURL. A null url or one containing a backslash is rejected before parsing. A
     * relative or schemeless string has a null host, and equalsIgnoreCase(null) returns false.
     * Example: an http link to the portal host fails the scheme test.
     */
    private static boolean isPortalUrl(String url) {
        if (url == null || url.indexOf('\\') >= 0) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        return "https".equalsIgnoreCase(uri.getScheme())
                && Uri.parse(AppConfig.baseURL).getHost().equalsIgnoreCase(uri.getHost());
    }

    /**
     * Rebuilds the new-course strip from scratch with the new badge shown. A null or empty list
     * leaves the old rows, because removeAllViews runs only inside the check.
     */
    private void initNewCourseList(List<NewCourseBean> newCourseList) {
        if (newCourseList != null && newCourseList.size() > 0) {
            ll_xx_course.removeAllViews();

            for (final NewCourseBean tmp_bean : newCourseList) {
                // Inflated without a parent, so the item root's own layout params are ignored and
                // the strip's defaults apply.
                View new_course_view = LayoutInflater.from(this)
                        .inflate(R.layout.item_home_online_course, null);
                ImageView curriculumioc = (ImageView) new_course_view.findViewById(R.id.item_task_curriculumioc);
                TextView curriculumtitle = (TextView) new_course_view.findViewById(R.id.item_task_curriculumtitle);
                ImageView taskNew = new_course_view.findViewById(R.id.item_task_new);
                ImageView taskHot = new_course_view.findViewById(R.id.item_task_hot);
                LinearLayout llt_item = new_course_view.findViewById(R.id.llt_item);
                // tmp_bean is final and captured per row, so each row's click opens the details
                // for its own course id.
                llt_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, CourseDetailActivity.class);
                        intent.putExtra("courseId", tmp_bean.getId() + "");
                        startActivity(intent);
                    }
                });
                taskNew.setVisibility(View.VISIBLE);
                taskHot.setVisibility(View.GONE);
                GlideUtil.initImg(tmp_bean.getPic(), curriculumioc, R.drawable.mars_comm_img_default);
                curriculumtitle.setText(tmp_bean.getName());
                ll_xx_course.addView(new_course_view);
            }
        }
    }

    /**
     * Uses the same row layout as the new-course strip, but shows the hot badge and hides the new
     * one. Empty input likewise keeps the existing rows.
     */
    private void initRecommandCourseList(List<RecommadCourseBean> recommandCourseList) {
        if (recommandCourseList != null && recommandCourseList.size() > 0) {
            ll_ms_course.removeAllViews();

            for (final RecommadCourseBean tmp_bean : recommandCourseList) {
                View new_course_view = LayoutInflater.from(this)
                        .inflate(R.layout.item_home_online_course, null);
                ImageView curriculumioc = (ImageView) new_course_view.findViewById(R.id.item_task_curriculumioc);
                TextView curriculumtitle = (TextView) new_course_view.findViewById(R.id.item_task_curriculumtitle);
                ImageView taskNew = new_course_view.findViewById(R.id.item_task_new);
                ImageView taskHot = new_course_view.findViewById(R.id.item_task_hot);
                LinearLayout llt_item = new_course_view.findViewById(R.id.llt_item);
                llt_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, CourseDetailActivity.class);
                        intent.putExtra("courseId", tmp_bean.getId() + "");
                        startActivity(intent);
                    }
                });
                taskNew.setVisibility(View.GONE);
                taskNew.setBackgroundResource(R.drawable.hot);
                taskHot.setVisibility(View.VISIBLE);
                GlideUtil.initImg(tmp_bean.getPic(), curriculumioc, R.drawable.mars_comm_img_default);
                curriculumtitle.setText(tmp_bean.getName());
                ll_ms_course.addView(new_course_view);
            }
        }
    }

    /**
     * Seeds themeList with five fixed entries (ids 0 to 4), then requests banners and themes. On
     * success it appends the server themes, then four region entries with ids -1 to -4 from
     * endArr. Example: two server themes give eleven entries in that order.
     */
    private void initBanner() {

        String[] sub = {"官方发布", "精华帖", "大咖秀", "同城分享", "下属分享"};

        for (int i = 0; i < 5; i++) {
            ShareAreaBannerBean bean1 = new ShareAreaBannerBean();
            bean1.askthemename = sub[i];
            bean1.id = i;
            themeList.add(bean1);
        }
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        param.setUrl(AppConfig.baseURL + "/api/appMessage/bannerAndTheme");

        ModelTask task = new ModelTask(param, this, null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object result) {
                Log.e("SSSSSSSSString1", result.toString());
                Gson gson = new Gson();
                BaseModel baseModel = gson.fromJson(result.toString(), BaseModel.class);
                // Appending keeps the fixed entries first. Nothing clears the list here, so only
                // initData's reset stops a second call from stacking another copy.
                themeList.addAll(baseModel.obj.themeList);
                for (int x = 0; x < 4; x++) {
                    ShareAreaBannerBean bean = new ShareAreaBannerBean();
                    // endArr is an instance field, set up when the activity object is created, so
                    // it is ready before this callback runs even though it is declared further
                    // down.
                    bean.askthemename = endArr[x];
                    bean.id = -x - 1;
                    themeList.add(bean);
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                // Checks a different session-expired message text from initHomeData's handler,
                // then runs the same logout sequence.
                if (!StringUtil.isEmpty(exception.getErrorMessage())
                        && exception.getErrorMessage().equals("登录失效，请重新登录！")) {
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setBoolean("TorriNo", "question_type", false);
                    SharedPreferUtil.setString("TorriNo", "question_theme_id", "");
                    SharedPreferUtil.setString("TorriNo", "question_content", "");
                    SharedPreferUtil.setString("TorriNo", "question_theme_desc", "");
                    SharedPreferUtil.setString("TorriNo", "question_path", "");
                    SharedPreferUtil.setString("TorriNo", "login_time", "");
                    SharedPreferUtil.setString("TorriNo", "access_token", "");
                    SharedPreferUtil.setString("TorriNo", "alias", "");
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            }

            @Override
            public void update(int update) {

            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    String[] endArr = new String[]{"东区", "南区", "西区", "北区"};

    private void openOnlineClass() {
        Bundle bundle = new Bundle();
        bundle.putString("url", AppConfig.baseURL + "/h5/myOnlineCourse.html?&token=" +
                SharedPreferUtil.getString("TorriNo", "access_token"));
        JumpActivityUtil.Jump(mContext, WebViewActivity.class, bundle);
    }

    /**
     * Opens course details using the bean's id as courseId.
     */
    private void openOnlineClassDetail(HomeDataListBean bean) {
        Intent intent = new Intent(mContext, CourseDetailActivity.class);
        intent.putExtra("courseId", bean.getId());
        startActivity(intent);
    }

    private void openStudyMap() {
        Bundle bundle = new Bundle();
        bundle.putString("url", AppConfig.baseURL + "/h5/map/map-list.html?&token=" +
                SharedPreferUtil.getString("TorriNo", "access_token"));
        JumpActivityUtil.Jump(mContext, WebViewActivity.class, bundle);
    }

    /**
     * Opens the map detail page only when allowStydy is exactly "1"; any other value, null
     * included, shows a toast instead.
     */
    private void openStudyMapDetail(HomeDataListBean bean) {
        if ("1".equals(bean.allowStydy)) {
            String mapid = bean.id;
            Bundle bundle = new Bundle();
            bundle.putString("url", AppConfig.baseURL + "/h5/map/map-detail.html?mapid=" + mapid
                    + "&token=" + SharedPreferUtil.getString("TorriNo", "access_token"));
            JumpActivityUtil.Jump(mContext, WebViewActivity.class, bundle);
        } else {
            ToastUtils.showShort("该地图只能在PC端进行");
        }

    }

    private void openExam() {
        Bundle bundle = new Bundle();
        bundle.putString("url", AppConfig.baseURL + "/h5/exam/independent_exam_list.html?&token=" +
                SharedPreferUtil.getString("TorriNo", "access_token"));
        JumpActivityUtil.Jump(mContext, WebViewActivity.class, bundle);
    }

    //全民排行榜
    private void integralRanking() {
        Bundle bundle = new Bundle();
        bundle.putString("url", AppConfig.baseURL
                + "h5/authentication/ranking_list.html?token=" +
                SharedPreferUtil.getString("TorriNo", "access_token"));
        bundle.putBoolean("isShowTab", true);
        bundle.putString("title", "全民积分榜");
        JumpActivityUtil.Jump(mContext, WebViewActivity.class, bundle);
    }

    /**
     * Opens the same ranking page as integralRanking, but without the title and isShowTab extras.
     */
    private void integralRanking2() {
        Bundle bundle = new Bundle();
        bundle.putString("url", AppConfig.baseURL
                + "h5/authentication/ranking_list.html?token=" +
                SharedPreferUtil.getString("TorriNo", "access_token"));
        JumpActivityUtil.Jump(mContext, WebViewActivity.class, bundle);
    }

    /**
     * Opens the exam page with examId, examType and the token only when allowExam equals "1";
     * otherwise it shows a toast.
     */
    private void openExamDetail(HomeDataListBean bean) {
        if ("1".equals(bean.allowExam)) {
            String examId = bean.id;
            Bundle bundle = new Bundle();
            String token = SharedPreferUtil.getString("TorriNo", "access_token");
            bundle.putString("url", AppConfig.baseURL + "/h5/exam/independent_exam_edit.html?examId=" + examId
                    + "&examType=" + bean.examType + "&token=" + token);
            JumpActivityUtil.Jump(mContext, WebViewActivity.class, bundle);
        } else {
            ToastUtils.showShort("该考试只能在PC端进行考试");
        }

    }

    /**
     * Types 1 and 2 open the tutoring list with the type as an Integer. Any other value, null
     * included, sets tab 1 on in the application object and sends the acton.go.activity broadcast.
     * Integer.valueOf only ever receives 1 or 2, so it cannot throw.
     */
    private void openMsg(String type) {
        CustomApplication customApplication = CustomApplication.getInstance();
        if ("1".equals(type)) {
            Intent intent = new Intent(this, TutoringListActivity.class);
            intent.putExtra("type", Integer.valueOf(type));
            startActivity(intent);

        } else if ("2".equals(type)) {
            Intent intent = new Intent(this, TutoringListActivity.class);
            intent.putExtra("type", Integer.valueOf(type));
            startActivity(intent);
        } else {
            customApplication.setTabBarStatus(1, true);
            Intent intent = new Intent();
            intent.setAction("acton.go.activity");
            sendBroadcast(intent);
        }
    }

    @Override
    public void handleData(HomeDataBean homeBean) {
        refresh.completeRefresh();


        if (homeBean != null) {
            EventBus.getDefault().postSticky(homeBean);
        }

    }

    /*******************
     * 首页刷新事件
     *******************/
    private RefreshListener refreshListener = new RefreshListener() {

        @Override
        public void onRefresh(RefreshLayout layout) {
            // Scrolls to the top before reloading, then starts both requests; they run
            // concurrently and may finish in either order.
            scroll_view.smoothScrollTo(0, 0);
            initHomeData();
            initMsgCount();

        }
    };


    /**
     * Creates a new adapter on each feed load and replaces the old one on the RecyclerView. Each
     * icon shows its count badge only for counts above zero and routes taps by its type string;
     * unknown types do nothing.
     */
    private void initHomeIcon(final List<IconBean> iconList) {

        commonAdapter = new CommonAdapter<IconBean>(this, R.layout.item_home_icon, iconList) {

            @Override
            protected void convert(ViewHolder holder, final IconBean bean, int position) {
                ImageView ivIcon = holder.getView(R.id.iv_home_icon);
                TextView tvName = holder.getView(R.id.tv_home_name);
                TextView tvCount = holder.getView(R.id.tv_home_count);

                GlideUtil.initCircleImg(bean.getImageUrl(), ivIcon);

                tvName.setText(bean.name);
                if (bean.getCount() <= 0) {
                    tvCount.setVisibility(View.GONE);
                } else {
                    tvCount.setVisibility(View.VISIBLE);
                    tvCount.setText(bean.count + "");
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (bean.getType().equals("thunder")) {

                            Bundle bundle = new Bundle();
                            // The thunder page also gets isauthuser from the activity's
                            // preferences, which is -1 when never stored.
                            bundle.putString("url", AppConfig.baseURL + "h5/authentication/index.html?token=" +
                                    SharedPreferUtil.getString("TorriNo", "access_token") +
                                    "&isauthuser=" + sharedPreferences.getInt("IsAuthUser", -1));// 雷神特训的
                            bundle.putString("title", bean.getName());
                            bundle.putBoolean("isShowTab", true);
                            JumpActivityUtil.Jump(HomeActivity.this, WebViewActivity.class, bundle);
                        } else if (bean.getType().equals("all_course")) {
                            Intent intent = new Intent(HomeActivity.this, CurriClassificationActivity.class);
                            intent.putExtra("dataType", 4);
                            intent.putExtra("title", "全部课程");
                            startActivity(intent);
                        } else if (bean.getType().equals("hot_course")) {
                            Intent intent = new Intent(HomeActivity.this, CurriClassificationActivity.class);
                            // hot_course passes the icon's online course id instead of a dataType.
                            intent.putExtra("courseId", bean.getOnlineCourseId());
                            intent.putExtra("title", "热点课程");
                            startActivity(intent);
                        } else if (bean.getType().equals("task")) {
                            Intent intent = new Intent(HomeActivity.this, ClsRoomTrainingActivity.class);
                            // Uses request code RESULTSTRING, so any result it returns is handled
                            // like the scanner's in onActivityResult.
                            startActivityForResult(intent, RESULTSTRING);
                        } else if (bean.getType().equals("rank")) {
                            integralRanking();
                        } else if (bean.getType().equals("study")) {
                            Intent intent = new Intent(HomeActivity.this, TutoringActivity.class);
                            startActivity(intent);
                        } else if (bean.getType().equals("course")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", AppConfig.baseURL + "/h5/myOnlineCourse.html?token=" +
                                    SharedPreferUtil.getString("TorriNo", "access_token"));
                            JumpActivityUtil.Jump(mContext, WebViewActivity.class, bundle);
                        } else if (bean.getType().equals("question")) {
                            Intent intent = new Intent(HomeActivity.this, ShareQuestion2Activity.class);
                            intent.putExtra("type", "1");
                            intent.putExtra("fromtype", 1);
                            startActivity(intent);
                        } else if (bean.getType().equals("share")) {
                            Intent intent = new Intent(HomeActivity.this, ShareQuestionActivity.class);
                            intent.putExtra("type", "2");
                            intent.putExtra("fromtype", 1);
                            startActivity(intent);
                        } else if (bean.getType().equals("shop")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", AppConfig.baseURL + "h5/integral_mall/index.html?token=" +
                                    SharedPreferUtil.getString("TorriNo", "access_token"));
                            JumpActivityUtil.Jump(mContext, WebViewActivity.class, bundle);
                        }
                    }
                });
            }
        };

        recyclerView.setAdapter(commonAdapter);
    }


    /**
     * Switches on resultCode, not requestCode. Any launched activity that returns result code 1
     * with data has its result string sent to loadSearchResult, and a null Intent is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            //显示扫描到的内容
            case RESULTSTRING:
                if (data != null) {
                    loadSearchResult(data.getStringExtra("result"));

                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up a master plan by the scanned code with a POST. The CourseModel class passed to the
     * task is what success delivers; it is cast and shown in the dialog. A failure toasts the
     * error text when there is one.
     */
    private void loadSearchResult(final String key) {
        HttpParam param = new HttpParam("POST");
        param.setUrl(AppConfig.baseURL + "/api/training/getMasterPlan");
        param.setParam("code", key);
        param.setLoadLocal(true);

        ModelTask task = new ModelTask(param, this, CourseModel.class, 2);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object result) {

                final CourseModel model = (CourseModel) result;
                showSearchCourseDialog(model, key);

            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                if (exception.getErrorMessage() != null) {
                    ToastUtils.showShort(exception.getErrorMessage().toString());
                }

            }

            @Override
            public void update(int update) {

            }
        });
        task.setNeedShowDialog(true);
        // execute() uses AsyncTask's default serial executor, unlike the feed requests, which run
        // on the thread pool.
        task.execute();
    }

    /**
     * Shows the dialog before setting its content, then sizes its window to the screen width minus
     * 40 pixels and gives it the inflated view. Tapping outside does not close it.
     */
    private void showSearchCourseDialog(final CourseModel model, final String key) {
        View dialogView = layoutInflater.inflate(R.layout.activity_search_course, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        TextView tvCourseNo = dialogView.findViewById(R.id.tv_search_course_no);
        TextView tvCourseCn = dialogView.findViewById(R.id.tv_search_course_cn);
        TextView tvCourseLn = dialogView.findViewById(R.id.tv_search_course_ln);
        TextView tvTime = dialogView.findViewById(R.id.tv_search_course_time);
        TextView tvAddress = dialogView.findViewById(R.id.tv_search_course_address);
        Button btnAdd = dialogView.findViewById(R.id.btn_activity_course_add);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(DeviceUtil.getScreenPixels(this).widthPixels - 40, LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setContentView(dialogView);

        tvCourseNo.setText("课程编号: " + model.getCode());
        tvCourseCn.setText("《 " + model.getCourseName() + " 》");
        tvCourseLn.setText("讲师: " + model.getLecturerName0());
        // Only the text before the first space of the start date is shown, so a date-time value
        // keeps its date part. An empty value shows nothing after the label.
        String time = !StringUtil.isEmpty(model.getStartDate()) ? model.getStartDate().split(" ")[0] : "";
        tvTime.setText("时间: " + time);
        tvAddress.setText("地址: " + model.getAddress());

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HttpParam param = new HttpParam("GET");
                // Sends the scanned code again, this time as a query parameter, to add the user to
                // the plan.
                param.setUrl(AppConfig.baseURL + "/api/training/addInMasterPlan?&code=" + key);
                param.setLoadLocal(true);

                ModelTask task = new ModelTask(param, HomeActivity.this, null, 3);
                task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
                    @Override
                    public void success(Object result) {
                        //添加培训课程成功,进入加入签到页面
                        Intent intent = new Intent(HomeActivity.this, SignInActivity.class);
                        // The dialog closes only after the sign-in screen has been started with
                        // the plan id from the looked-up model.
                        intent.putExtra("appMasterPlanId", model.getAppMasterPlanId());
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void fail(BaseTask.RemoteTaskException exception) {
                        // A failure keeps the dialog open so the button can be pressed again. A
                        // null message shows no toast.
                        String errorMsg = exception.getErrorMessage() != null
                                ? exception.getErrorMessage().toString().trim() : null;

                        if (errorMsg != null) {
                            ToastUtils.showShort(errorMsg);
                        }
                    }

                    @Override
                    public void update(int update) {

                    }
                });
                task.setNeedShowDialog(true);
                task.setDialogText("正在加入...");
                task.execute();
            }
        });


    }

    /**
     * Stops the ticker: clearing isContinue ends the loop. The interrupt does not cut
     * SystemClock.sleep short, so the thread exits after its current three-second sleep finishes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isContinue = false;
        if (myThread != null && myThread.isAlive()) {
            myThread.interrupt();
        }
    }

    @Override
    public void handleCourseData(List<NewCourseBean> list) {

    }


}

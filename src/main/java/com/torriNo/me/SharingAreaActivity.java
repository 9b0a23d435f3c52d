/*
 * Shows a paged, filterable list of shared posts or questions, with a rotating card banner and a
 * theme strip above it, plus share and red-packet reward flows. onCreate builds the views and then
 * starts the theme, area and banner loads. Only a successful area load fires the first
 * autoRefresh, whose listener calls initThemeData with the current page. Filter state (type,
 * themeBeanId, mArea, mProvince, mCity, mSubordinate and the search text) lives in fields that
 * pickers and the filter popup write and that initThemeData reads when it builds each URL. Picker
 * results arrive over EventBus and finished shares over a local broadcast; a session-expired
 * failure clears the stored login and opens LoginActivity.
 */
package com.torriNo.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.renrelin.frame.activity.ActivityHistory;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.ProgressAlertUtil;
import com.renrelin.frame.utils.StringUtil;
import com.google.gson.Gson;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.IconHintView;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.components.SharePopwinView;
import com.torriNo.components.refreshLayout.RefreshLayout;
import com.torriNo.components.refreshLayout.RefreshListener;
import com.torriNo.components.refreshLayout.base.DefaultFooterView;
import com.torriNo.components.refreshLayout.base.DefaultHeadView;
import com.torriNo.main.CustomApplication;
import com.torriNo.main.LoginActivity;
import com.torriNo.main.models.BaseModel;
import com.torriNo.me.adapter.CardItem;
import com.torriNo.me.adapter.CardPagerAdapter;
import com.torriNo.me.adapter.ShadowTransformer;
import com.torriNo.me.adapter.ShareingAreaBannerAdapter;
import com.torriNo.me.adapter.SharingAreaAdapter;
import com.torriNo.me.model.ItemTheme;
import com.torriNo.me.model.ResultBean;
import com.torriNo.me.model.ShareAreaBannerBean;
import com.torriNo.me.model.ShareAreaListBean;
import com.torriNo.me.model.ShareThemeBean;
import com.torriNo.me.view.SharingBtnPopwin;
import com.torriNo.utils.AgreementDialogUtil;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.GsonUtil;
import com.torriNo.utils.SharedPreferUtil;
import com.torriNo.utils.ToastUtils;
import com.torriNo.utils.Utils;
import com.torriNo.view.CustomDialog;
import com.torriNo.view.DropDownListSelectPopwin;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import io.vov.vitamio.utils.Log;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every bar button, as the theme drop-down's item listener and
 * as the list adapter's share listener, so one onClick dispatches on view identity.
 */
public class SharingAreaActivity extends CommonActivity implements View.OnClickListener, DropDownListSelectPopwin.OnItemClickListener,
        SharingAreaAdapter.ShareListener {
    private TextView tvw_question, tvw_share;
    private View view_question, view_share;
    /**
     * Post kind sent as askshare: "1" for questions and "2" for shares. initData starts it at "2";
     * initTag, the popup radios and the popup's confirm and reset buttons change it.
     */
    private String type;
    private ListView lvw_list;
    private SharingAreaAdapter adapter;
    private RefreshLayout refresh;
    private ImageButton ibtn_btn, to_top;
    private Button btn_search;
    private EditText edt_search;
    private LinearLayout llt_search;
    private ImageButton ibtn_left, itbn_back;
    private RelativeLayout rlt_red;
    private ImageButton ibtn_red_close, ibtn_red;
    /**
     * Backing list handed to SharingAreaAdapter, so it must stay the same instance. Page 1
     * replaces its contents and later pages append to it.
     */
    private List<ItemTheme> con_list;
    /**
     * Theme choices sent to the picker. Index 0 is the local all-themes entry with an empty id,
     * and server themes follow it from index 1.
     */
    private List<ShareThemeBean> theme_list;
    /**
     * Theme names in the same order as theme_list, so a drop-down index also indexes theme_list.
     */
    private List<String> theme_str_list;
    private ShareThemeBean themeBean;
    /**
     * Theme id sent as themeId. Empty means no theme filter, which is both the start value and
     * what the popup's reset restores.
     */
    private String themeBeanId = "";
    private RelativeLayout rlt_top;
    /**
     * Page size is fixed at ten. pageIndex is 1-based: it is reset to 1 on refresh, raised by
     * load-more and lowered again when that load fails.
     */
    private int pageSize = 10, pageIndex = 1;
    private String themeNameContent = "所有主题";
    private DropDownListSelectPopwin mProSelectPopwin;
    private ProgressAlertUtil mProgressAlertUtil;
    private int select_positon;
    private TextView tv_theme, tv_area, tv_province, tv_city;
    private PopupWindow mPopupWindow;
    private RelativeLayout re_share, re_theme, re_area, re_province, re_city;
    /**
     * Area id and the province and city names sent with each list request. initArea sets them to
     * the all values from the area tree, and the pickers and the popup overwrite them.
     */
    private String mArea = "", mProvince = "", mCity = "";
    /**
     * Positions picked in the area and province pickers. They choose which province list and which
     * city list the next picker receives.
     */
    private int mProVincePosition = 0, mCityPosition = 0;
    /**
     * Sent as subordinate. It is "0" or "1", toggled by the popup's switch and set back to "0" by
     * its reset button.
     */
    private String mSubordinate = "0";
    /**
     * Set by area and province picks. showPop clears both, so inside a new popup the province and
     * city rows open only after an area and then a province are picked there.
     */
    private boolean mAreaSelect = false, mProvinceSelect = false;
    private TextView mTvArea, mTvTheme, mTvCity, mTvProvince;
    private String mAreaName = "";
    /**
     * State of the popup's only-self switch. When it is true, confirming replaces area, province
     * and city with the defaults from mAreaListBean.
     */
    private boolean mIsOnlySeeSelf = false;
    private ImageHandle mHandler;
    private LinearLayout mCircleLayout;
    private ShadowTransformer mCardShadowTransformer;
    private CardPagerAdapter mCardAdapter;
    private ViewPager mViewPager;
    /**
     * Index of the indicator dot that is currently enabled, kept so the next page change can
     * disable it.
     */
    private int mPreviousEnabledPointPosition;
    List<String> list = new ArrayList<String>();
    /**
     * When true, the next timer tick skips one automatic page turn and clears the flag instead.
     */
    private boolean mIsTouch = false;
    /**
     * Banner cards from the server, held in the same order as mCardAdapter. Its size sets the dot
     * count and the wraparound in the timer.
     */
    List<CardItem> mBannerListBean = new ArrayList<CardItem>();
    /**
     * Four labels appended after the server themes in the theme strip, with ids -1 to -4.
     */
    String[] endArr = new String[]{"东区", "南区", "西区", "北区"};


    /**
     * Holding mIsTouch true makes ImageHandle skip exactly one advance, because the handler clears
     * the flag rather than turning the page.
     */
    public void setIsTouch(boolean isTouch) {
        mIsTouch = isTouch;
    }

    /**
     * Starts the three-second card timer. Clearing the handler first keeps a single chain of
     * ImageRunnable posts running even if this is called again; without that, each call would add
     * another chain and the cards would turn faster.
     */
    private void startRunImage() {
        if (mHandler == null) {
            mHandler = new ImageHandle();
        } else {
            // remove all message
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler.postDelayed(new ImageRunnable(), 3000);
    }

    /**
     * Only hands the tick to the handler as message 0. The handler turns the page and posts the
     * next runnable, so the loop lives in ImageHandle.
     */
    private class ImageRunnable implements Runnable {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Each tick moves to the next card and wraps around: with three cards and item 2 showing, (2 +
     * 1) % 3 gives 0. The next tick is posted only if this succeeds. With no cards the modulo
     * throws, the catch swallows the exception and the loop ends.
     */
    private class ImageHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                int pos = (mViewPager.getCurrentItem() + 1) % mBannerListBean.size();
                if (!mIsTouch) {
                    mViewPager.setCurrentItem(pos);
                } else {
                    mIsTouch = false;
                }
                mHandler.postDelayed(new ImageRunnable(), 3000);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Pauses the theme strip's own rolling while the screen is hidden, and onResume resumes it.
     * The card timer in mHandler is not touched here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        roll_banner.pause();
    }

    /**
     * Order matters here. initView finds the views that initEvent and initData use, and initData
     * starts requests whose callbacks touch those views. The isRegistered check guards against
     * registering twice with EventBus, which rejects a double registration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing_area);
        mProgressAlertUtil = new ProgressAlertUtil(this, true);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initEvent();
        initData();
        initBroadcast();
    }

    /**
     * Set while another screen covers this one; the translucent picker leaves its opener started.
     */
    private boolean mStopped;

    /**
     * Cleared on every start, so eventBus handles picks again once this screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mStopped = false;
    }

    /**
     * Set here so eventBus ignores picks made while another screen covers this one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mStopped = true;
    }

    /**
     * Also asks the server again whether the red-packet strip should show, so a share counted
     * since the last check hides it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        roll_banner.resume();
        isAllowShowRed();
    }

    private TextView tv_myshare;
    private RollPagerView roll_banner;
    private ImageButton ibtn_share, ibtn_pop_gone;
    /**
     * Read from the "isback" extra. Only the value 1 shows the back button, and the popup and
     * search paths restore that button only in this case.
     */
    private int back;

    /**
     * Finds the views, wires the popup rows and sets up the list headers. The share line is added
     * first and the banner header second, and both are added before initData sets the adapter,
     * which older ListView versions require.
     */
    private void initView() {
        back = getIntent().getIntExtra("isback", 0);
        View shareLineView = LayoutInflater.from(this).inflate(R.layout.view_share_line, null);
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_header, null);
        ibtn_left = (ImageButton) findViewById(R.id.ibtn_left);
        itbn_back = (ImageButton) findViewById(R.id.ibtn_back);
        if (back == 1) {
            itbn_back.setVisibility(View.VISIBLE);
        } else {
            itbn_back.setVisibility(View.GONE);
        }
        itbn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rlt_top = (RelativeLayout) findViewById(R.id.rlt_top);
        tvw_question = (TextView) findViewById(R.id.tvw_question);
        tv_province = (TextView) findViewById(R.id.tv_province);
        llt_search = (LinearLayout) findViewById(R.id.llt_search);
        tvw_share = (TextView) findViewById(R.id.tvw_share);
        view_question = findViewById(R.id.view_question);
        tv_myshare = (TextView) findViewById(R.id.tv_myshare);
        view_share = findViewById(R.id.view_share);
        refresh = (RefreshLayout) findViewById(R.id.refresh);
        lvw_list = (ListView) findViewById(R.id.lvw_list);
        tv_area = (TextView) findViewById(R.id.tv_area);
        ibtn_btn = (ImageButton) findViewById(R.id.ibtn_btn);
        to_top = (ImageButton) findViewById(R.id.to_top);
        btn_search = (Button) findViewById(R.id.btn_search);
        tv_theme = (TextView) findViewById(R.id.tv_theme);
        edt_search = (EditText) findViewById(R.id.edt_search);
        ibtn_red_close = (ImageButton) findViewById(R.id.ibtn_red_close);
        ibtn_red = (ImageButton) findViewById(R.id.ibtn_red);
        rlt_red = (RelativeLayout) findViewById(R.id.rlt_red);
        re_share = (RelativeLayout) findViewById(R.id.re_share);
        re_theme = (RelativeLayout) findViewById(R.id.re_theme);
        re_area = (RelativeLayout) findViewById(R.id.re_area);
        re_city = (RelativeLayout) findViewById(R.id.re_city);
        tv_city = (TextView) findViewById(R.id.tv_city);
        ibtn_share = (ImageButton) findViewById(R.id.ibtn_share);
        ibtn_pop_gone = (ImageButton) findViewById(R.id.ibtn_pop_gone);
        ibtn_share.setOnClickListener(this);
        ibtn_pop_gone.setOnClickListener(this);
        re_province = (RelativeLayout) findViewById(R.id.re_province);
        re_share.setOnClickListener(this);
        re_theme.setOnClickListener(this);
        re_area.setOnClickListener(this);
        re_province.setOnClickListener(this);
        re_city.setOnClickListener(this);
        lvw_list.addHeaderView(shareLineView);
        DefaultHeadView headView = new DefaultHeadView(this);
        DefaultFooterView footerView = new DefaultFooterView(this);
        headView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        footerView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        refresh.setHeaderView(headView);
        refresh.setFooderView(footerView);
        roll_banner = (RollPagerView) headerView.findViewById(R.id.roll_banner);
        mViewPager = (ViewPager) headerView.findViewById(R.id.viewPager);
        mCircleLayout = (LinearLayout) headerView.findViewById(R.id.ll_tab_detail_point_group);
        // The shadow transformer is given both the pager and the adapter it is installed on.
        // Keeping three pages offscreen keeps the neighbouring cards built while swiping.
        mCardAdapter = new CardPagerAdapter();
        mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);

        mViewPager.setAdapter(mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        mViewPager.setOffscreenPageLimit(3);
        lvw_list.addHeaderView(headerView);
        // The top button shows whenever the refresh layout reports that the list can still scroll
        // up, and it hides once the first row is back at the top.
        lvw_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItemPosition, int i1, int i2) {
                if (refresh.canChildScrollUp()) {
                    to_top.setVisibility(View.VISIBLE);
                } else {
                    Log.d("ListView111", "顶部");
                    to_top.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Rebuilds the dot row: one 25 by 25 pixel dot per banner card, 10 pixels apart, all disabled,
     * then enables the first. It must run after mBannerListBean is filled.
     */
    private void drawRadious() {
        mCircleLayout.removeAllViews();

        int size = mBannerListBean.size();
        for (int i = 0; i < size; i++) {
            View pointView = new View(this);
            // 设置未选中的颜色
            pointView.setBackgroundResource(R.drawable.scroll_point_bg2);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 25);
            if (i != 0) {
                params.leftMargin = 10;
            }
            pointView.setLayoutParams(params);
            // 现设置组件未选中
            pointView.setEnabled(false);
            mCircleLayout.addView(pointView);
        }
        // 记录初始位置
        mPreviousEnabledPointPosition = 0;

        // With no cards there is no first dot, so the method returns before the page listener is
        // attached.
        if (mCircleLayout.getChildAt(mPreviousEnabledPointPosition) == null) {
            return;
        }
        mCircleLayout.getChildAt(mPreviousEnabledPointPosition).setEnabled(true);
        // Moves the enabled dot with the selected page. Taking the position modulo the card count
        // keeps the index inside the dot row; for example, page 4 with three cards lights dot 1.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int nowPosition = position % mBannerListBean.size();
                mCircleLayout.getChildAt(mPreviousEnabledPointPosition).setEnabled(false);
                mCircleLayout.getChildAt(nowPosition).setEnabled(true);
                mPreviousEnabledPointPosition = nowPosition;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Every bar button shares onClick. The refresh listener drives both pull-to-refresh and
     * load-more, and the keyboard's search action runs searchContent.
     */
    private void initEvent() {
        tvw_question.setOnClickListener(this);
        tvw_share.setOnClickListener(this);
        ibtn_left.setOnClickListener(this);
        ibtn_btn.setOnClickListener(this);
        to_top.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        ibtn_red_close.setOnClickListener(this);
        ibtn_red.setOnClickListener(this);
        refresh.setRefreshListener(refreshListener);
        edt_search.setOnEditorActionListener(onSearchListener);
    }

    /**
     * Sets up the lists and adapters, then starts the three loads. The list itself is not loaded
     * here: initArea's success calls autoRefresh, so the first page waits for the area values it
     * filters on.
     */
    private void initData() {
        type = "2";
        theme_list = new ArrayList<ShareThemeBean>();
        theme_str_list = new ArrayList<String>();
        con_list = new ArrayList<ItemTheme>();
        adapter = new SharingAreaAdapter(SharingAreaActivity.this, con_list, "");
        adapter.setShareListener(this);
        // Tapping a post's red packet first checks the share agreement state, and that state
        // decides between the reward dialog and the agreement screen.
        adapter.setRedPag(new SharingAreaAdapter.RedPag() {
            @Override
            public void clickRed(ItemTheme theme) {
                workAgreement("share", theme);
            }
        });
        // The seed goes in before initShareTitleList runs, so server themes land after it and the
        // all-themes entry stays at index 0.
        ShareThemeBean bean = new ShareThemeBean();
        bean.id = "";
        bean.askthemename = "所有主题";
        theme_list.add(bean);
        lvw_list.setAdapter(adapter);
        refresh.setAllowLoadMore(true);
        initShareTitleList();
        initArea();
        themeList = new ArrayList<>();
        roll_banner.setHintView(new IconHintView(this, R.drawable.nav_circle_act, R.drawable.nav_circle_gray));
        themeAdapter = new ShareingAreaBannerAdapter(this, themeList);
        roll_banner.setAdapter(themeAdapter);
        initBanner();
    }

    /**
     * Fetches the agreement and identity-check states for sourceType and stores them in the
     * matching pair of CustomApplication statics. The decision that follows reads only the share
     * pair, and this screen passes "share".
     */
    private void workAgreement(String sourceType, ItemTheme theme) {
        String token = SharedPreferUtil.getString("TorriNo", "access_token");
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        // The token travels in the query string. sourceType is sent both in the query and as a
        // param.
        param.setUrl(AppConfig.baseURL + "/api/agreement/workAgreement?token=" + token + "&sourceType=" + sourceType);
        param.setParam("sourceType", sourceType);
        ModelTask task = new ModelTask(param, SharingAreaActivity.this, null, 3);

        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    jsonObject = jsonObject.getJSONObject("obj");
                    if ("course".equals(sourceType)) {
                        //工作协议状态0: 未接受1:已接受
                        CustomApplication.courseAgreementStatus = jsonObject.getInt("agreementStatus");
                        //人工审核状态 -1: 未通过 0:待审核  1:已通过  99未上传
                        CustomApplication.courseUserVerifyStatus = jsonObject.getInt("userVerifyStatus");

                    } else if ("studyMap".equals(sourceType)) {
                        CustomApplication.studyMapCourseAgreementStatus = jsonObject.getInt
                                ("agreementStatus");
                        CustomApplication.studyMapCourseUserVerifyStatus = jsonObject.getInt
                                ("userVerifyStatus");

                    } else if ("share".equals(sourceType)) {
                        CustomApplication.shareCourseAgreementStatus = jsonObject.getInt("agreementStatus");
                        CustomApplication.shareCourseUserVerifyStatus = jsonObject.getInt
                                ("userVerifyStatus");
                    }

                    // Decision table on the share pair. Agreement 1: check 1 opens the dialog
                    // ticked, 99 opens AgreementActivity, 0 shows the pending toast, and -1 asks
                    // for a new upload. Agreement 0 or -1: check 1 opens the dialog unticked, -1
                    // asks for a new upload, 99 opens AgreementActivity, and 0 shows the pending
                    // toast. Any other pair does nothing.
                    if (CustomApplication.shareCourseAgreementStatus == 1 && CustomApplication.shareCourseUserVerifyStatus == 1) {
                        //已签约，并认证成功
                        showRedPacketDialog(theme, true);
                    } else if (CustomApplication.shareCourseAgreementStatus == 1 && CustomApplication.shareCourseUserVerifyStatus == 99) {
                        //上传身份证图片
                        Intent intent = new Intent(SharingAreaActivity.this, AgreementActivity.class);
                        // The signed branches pass agree as true, and the unsigned branches below
                        // pass false.
                        intent.putExtra("flag", "share");
                        intent.putExtra("agree", true);
                        startActivity(intent);

                    } else if (CustomApplication.shareCourseAgreementStatus == 1 && CustomApplication.shareCourseUserVerifyStatus == 0) {
                        //已签约，审核正在审核中,toast提示
                        Toast.makeText(SharingAreaActivity.this, "您的身份信息正在审核中，我们将在三个工作日内审核，审核结果将通过【激励活动】-【活动盒子】告知", Toast.LENGTH_SHORT).show();

                    } else if (CustomApplication.shareCourseAgreementStatus == 1 && CustomApplication.shareCourseUserVerifyStatus == -1) {
                        //审核失败，上传身份证图片
                        //new一个提示对话框
                        new AlertDialog.Builder(SharingAreaActivity.this)
                                .setTitle("提示")
                                .setMessage("您的身份信息审核不通过，请重新上传")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(SharingAreaActivity.this, AgreementActivity.class);
                                        intent.putExtra("flag", "share");
                                        intent.putExtra("agree", true);
                                        startActivity(intent);
                                    }
                                })
                                .show();

                    } else if ((CustomApplication.shareCourseAgreementStatus == 0 || CustomApplication.shareCourseAgreementStatus == -1) && CustomApplication.shareCourseUserVerifyStatus == 1) {
                        //未签约，审核已通过
                        showRedPacketDialog(theme, false);

                    } else if ((CustomApplication.shareCourseAgreementStatus == 0 || CustomApplication.shareCourseAgreementStatus == -1) && CustomApplication.shareCourseUserVerifyStatus == -1) {
                        //审核失败，上传身份证图片
                        //new一个提示对话框
                        new AlertDialog.Builder(SharingAreaActivity.this)
                                .setTitle("提示")
                                .setMessage("您的身份信息审核不通过，请重新上传")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(SharingAreaActivity.this, AgreementActivity.class);
                                        intent.putExtra("flag", "share");
                                        intent.putExtra("agree", false);
                                        startActivity(intent);
                                    }
                                })
                                .show();

                    } else if ((CustomApplication.shareCourseAgreementStatus == 0 || CustomApplication.shareCourseAgreementStatus == -1) && CustomApplication.shareCourseUserVerifyStatus == 99) {
                        //上传身份证图片
                        Intent intent = new Intent(SharingAreaActivity.this, AgreementActivity.class);
                        intent.putExtra("flag", "share");
                        intent.putExtra("agree", false);
                        startActivity(intent);

                    } else if ((CustomApplication.shareCourseAgreementStatus == 0 || CustomApplication.shareCourseAgreementStatus == -1) && CustomApplication.shareCourseUserVerifyStatus == 0) {
                        //未签约，审核正在审核中,toast提示
                        Toast.makeText(SharingAreaActivity.this, "您的身份信息正在审核中，我们将在三个工作日内审核，审核结果将通过【激励活动】-【活动盒子】告知", Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    // A reply without obj, or obj without either status field, lands here and
                    // shows the failure toast.
                    Toast.makeText(SharingAreaActivity.this, "获取协议状态失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                // A request failure shows the server's error message.
                Toast.makeText(SharingAreaActivity.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void update(int progress) {

            }
        });

        // Runs on the shared thread pool, so this request does not wait behind requests started
        // with execute(), such as saveShare, which use AsyncTask's serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Adapter of the theme strip inside the card header, fed from themeList.
     */
    private ShareingAreaBannerAdapter themeAdapter;
    private List<ShareAreaBannerBean> themeList;
    /**
     * Set from the banner reply. It is shown as the reward dialog's name and passed to the button
     * popup, and it is null until that reply arrives.
     */
    private String bonusTitle;

    /**
     * The five local entries, ids 0 to 4, show at once. The server reply then appends its themes
     * followed by the four endArr entries. For example, three server themes give 12 entries: 5
     * local, 3 server and 4 trailing.
     */
    private void initBanner() {
        String[] str = new String[]{"官方发布", "精华帖", "大咖秀", "同城分享", "下属分享"};
        for (int i = 0; i < str.length; i++) {
            ShareAreaBannerBean bean = new ShareAreaBannerBean();
            bean.askthemename = str[i];
            bean.id = i;
            themeList.add(bean);
        }
        themeAdapter.notifyDataSetChanged();
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        param.setUrl(AppConfig.baseURL + "/api/appMessage/bannerAndTheme");
        ModelTask task = new ModelTask(param, this, null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

            @Override
            public void success(Object data) {
                android.util.Log.e("SSSSSSSSString1", data.toString());
                BaseModel model = new Gson().fromJson(data.toString(), BaseModel.class);
                themeList.addAll(model.obj.themeList);
                for (int i = 0; i < endArr.length; i++) {
                    ShareAreaBannerBean bean = new ShareAreaBannerBean();
                    bean.askthemename = endArr[i];
                    bean.id = -(i + 1);
                    themeList.add(bean);
                }
                // The unread count from the reply goes to the strip adapter before it redraws.
                themeAdapter.newcount = model.obj.newcount;
                themeAdapter.notifyDataSetChanged();

                // Each card goes both to the pager adapter and to mBannerListBean, which keeps the
                // two in the same order for the dot row and the timer's wraparound.
                for (CardItem item : model.obj.bannerList) {
                    mCardAdapter.addCardItem(item);
                    mBannerListBean.add(item);
                }

                mCardAdapter.notifyDataSetChanged();

                bonusTitle = model.obj.bonusTitle;


                // The dots need the filled card list and the timer needs at least one card, so
                // both start only after the cards are added.
                drawRadious();
                startRunImage();

                // The card adapter also receives the full theme list, trailing entries included.
                mCardAdapter.setData_list(themeList);
            }

            // Only the session-expired message is acted on: the activity history is cleared, the
            // stored login time, token and alias are blanked, and the login screen opens. Any
            // other failure leaves the local entries as they are.
            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                if (!StringUtil.isEmpty(exception.getErrorMessage()) && exception.getErrorMessage().equals
                        ("登录失效，请重新登录！")) {
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setString("TorriNo", "login_time", "");
                    SharedPreferUtil.setString("TorriNo", "access_token", "");
                    SharedPreferUtil.setString("TorriNo", "alias", "");
                    Intent intent = new Intent(SharingAreaActivity.this, LoginActivity.class);
                    SharingAreaActivity.this.startActivity(intent);
                }
            }

            @Override
            public void update(int progress) {
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Static, so it belongs to the class rather than to one screen and outlives this instance. It
     * stays null until initArea succeeds, and onClick checks it before opening the filter popup.
     */
    public static ShareAreaListBean mAreaListBean;

    /**
     * Shows a progress dialog, loads the area tree and sets the filters to its all values. Only
     * success calls autoRefresh, so if the request fails or the reply cannot be parsed, no first
     * list page is requested.
     */
    private void initArea() {
        mProgressAlertUtil.showDialog();
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        param.setUrl(AppConfig.baseURL + "/api/appMessage/getAreaList");
        ModelTask task = new ModelTask(param, this, null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

            @Override
            public void success(Object data) {
                mProgressAlertUtil.dismissDialog();

                System.out.println("value =" + data.toString());

                try {
                    // The reply's obj is taken as a string and parsed with Gson into the area
                    // tree; an absent obj gives an empty string.
                    String value = new JSONObject(data.toString()).optString("obj");
                    mAreaListBean = new Gson().fromJson(value, ShareAreaListBean.class);

                    mCity = mAreaListBean.getAllCity();
                    mProvince = mAreaListBean.getAllProvince();
                    mArea = mAreaListBean.getAllAreaId();
                    mAreaName = mAreaListBean.getAllAreaName();
                    // The bar labels show the default province and city, while the filter fields
                    // hold the all values.
                    if (mAreaListBean.getDefaultCity() != null) {
                        tv_city.setText(mAreaListBean.getDefaultCity());
                    }
                    if (mAreaListBean.getDefaultProvince() != null) {
                        tv_province.setText(mAreaListBean.getDefaultProvince());
                    }
                    refresh.autoRefresh();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                mProgressAlertUtil.dismissDialog();
                if (!StringUtil.isEmpty(exception.getErrorMessage()) && exception.getErrorMessage().equals
                        ("登录失效，请重新登录！")) {
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setString("TorriNo", "login_time", "");
                    SharedPreferUtil.setString("TorriNo", "access_token", "");
                    SharedPreferUtil.setString("TorriNo", "alias", "");
                    Intent intent = new Intent(SharingAreaActivity.this, LoginActivity.class);
                    SharingAreaActivity.this.startActivity(intent);
                }
            }

            @Override
            public void update(int progress) {
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Registered in initBroadcast; it turns a finished share into a saveShare call.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the share broadcast is handled. The ids come from the most recently created
            // share popup, so the save is credited to the last item offered for sharing. A share
            // started from a theme tab leaves this screen without a popup.
            if ("action.weixin.share".equals(intent.getAction())) {
                // No share popup has been created on this screen yet, so there are no ids to save.
                if (sharePopwin == null) {
                    return;
                }
                String themeId = sharePopwin.getThemeId();
                String questionId = sharePopwin.getQuestionId();
                sharePopwin.getTitle();
                saveShare(themeId, questionId);
            }
        }
    };

    /**
     * Registered as not exported, so only broadcasts sent from this app reach receiver. onDestroy
     * unregisters it.
     */
    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.weixin.share");
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Dispatches on view identity. The bar rows and the popup rows open the same WheelViewActivity
     * pickers. The province and city rows index mAreaListBean with the stored positions, and any
     * lookup error, such as areas not loaded yet, is caught and printed, so the tap does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == tvw_question) {
            initTag(v);
        } else if (v == tvw_share) {
            initTag(v);
        } else if (v == ibtn_btn) {
            showBtn();
        } else if (v == to_top) {
            // Position 0 is the first header view, so this returns to the very top, above the
            // banner.
            lvw_list.setSelection(0);
        } else if (v == btn_search) {
            inVisiSearch();
        } else if (v == ibtn_red_close) {
            rlt_red.setVisibility(View.GONE);
        } else if (v == ibtn_red) {
            shareRed();
        } else if (v == ibtn_left) {
            inVisiSearch();
        } else if (v == ibtn_share) {
            // The popup reads its labels from mAreaListBean, so it is not opened before the areas
            // load.
            if (mAreaListBean == null) {
                return;
            }
            // The bar is hidden while the popup is open, and ibtn_pop_gone takes the place of the
            // close control.
            ibtn_pop_gone.setVisibility(View.VISIBLE);
            llt_search.setVisibility(View.GONE);
            itbn_back.setVisibility(View.GONE);
            showPop();
        } else if (v == ibtn_pop_gone) {
            // Same restore as the popup's confirm and reset buttons, but without a reload.
            mPopupWindow.dismiss();
            if (back == 1) {
                itbn_back.setVisibility(View.VISIBLE);
            }
            llt_search.setVisibility(View.VISIBLE);
            ibtn_pop_gone.setVisibility(View.GONE);
        } else if (v == re_share) {
            // WheelViewActivity is told which picker to show by "type". Codes 1 to 5 come back
            // through eventBus with the same meaning.
            Intent intent = new Intent(this, WheelViewActivity.class);
            intent.putExtra("type", "1");
            startActivity(intent);
        } else if (v == re_theme) {
            try {
                Intent intent = new Intent(this, WheelViewActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("theme", (Serializable) theme_list);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == re_area) {
            try {
                Intent intent = new Intent(this, WheelViewActivity.class);
                intent.putExtra("type", "3");
                intent.putExtra("area", mAreaListBean);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == re_province) {
            try {
                Intent intent = new Intent(this, WheelViewActivity.class);
                intent.putExtra("type", "4");
                // mProVincePosition comes from the last area pick, so the province list belongs to
                // that area.
                intent.putExtra("province", (Serializable) mAreaListBean.getList().get(mProVincePosition).getProvinceList());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == re_city) {
            try {
                Intent intent = new Intent(this, WheelViewActivity.class);
                intent.putExtra("type", "5");
                // mCityPosition comes from the last province pick within the picked area, so the
                // city list belongs to that province.
                intent.putExtra("city", (Serializable) mAreaListBean.getList().get(mProVincePosition).getProvinceList().get(mCityPosition).getCityList());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private SharingBtnPopwin SharingBtnPopwin;

    /**
     * Dismisses and replaces any previous button popup, so only one shows at a time.
     */
    private void showBtn() {
        if (SharingBtnPopwin != null) {
            SharingBtnPopwin.dismiss();
            SharingBtnPopwin = null;
        }

        SharingBtnPopwin = new SharingBtnPopwin(SharingAreaActivity.this);
        SharingBtnPopwin.bonusTitle = bonusTitle;
        SharingBtnPopwin.showAtLocation(ibtn_share, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示搜索框
     */
    private void initSearch() {
        edt_search.setText("");
        edt_search.setFocusable(true);
        edt_search.setFocusableInTouchMode(true);
        edt_search.requestFocus();
        edt_search.findFocus();
        //软键盘弹出
        showSoftInput(edt_search);
        ibtn_left.setVisibility(View.GONE);
        edt_search.setVisibility(View.VISIBLE);
        btn_search.setVisibility(View.VISIBLE);
        btn_search.setText("取消");
        ibtn_share.setVisibility(View.GONE);
        ibtn_pop_gone.setVisibility(View.GONE);
        llt_search.setVisibility(View.VISIBLE);


    }

    /**
     * Clears the search text before reloading, so the reload carries no text filter. It also hides
     * the back button even when back is 1.
     */
    private void inVisiSearch() {
        edt_search.setText("");
        ibtn_left.setVisibility(View.GONE);
        itbn_back.setVisibility(View.GONE);
        edt_search.setVisibility(View.GONE);
        btn_search.setVisibility(View.GONE);
        ibtn_share.setVisibility(View.VISIBLE);
        hideSoftInput(edt_search);
        refresh.autoRefresh();
    }

    /**
     * 搜索内容
     */
    private void searchContent() {
        // Empty text only shows a toast. Otherwise the reload picks the text up, because
        // initThemeData reads edt_search itself.
        if (StringUtil.isEmpty(edt_search.getText().toString())) {
            showToastShort("请输入搜索内容");
            return;
        }
        hideSoftInput(edt_search);
        refresh.autoRefresh();
    }

    /**
     * Greys both tabs and hides both underlines, then highlights the tapped tab and sets type: "1"
     * for questions, "2" for shares. The reload starts again from page 1.
     */
    private void initTag(View v) {
        view_share.setVisibility(View.GONE);
        view_question.setVisibility(View.GONE);
        tvw_question.setTextColor(Color.parseColor("#666666"));
        tvw_share.setTextColor(Color.parseColor("#666666"));
        if (v == tvw_question) {
            type = "1";
            tvw_question.setTextColor(Color.parseColor("#00adee"));
            view_question.setVisibility(View.VISIBLE);
        } else if (v == tvw_share) {
            type = "2";
            tvw_share.setTextColor(Color.parseColor("#00adee"));
            view_share.setVisibility(View.VISIBLE);
        }
        refresh.autoRefresh();
    }

    private void showTheme() {

        if (mProSelectPopwin != null) {
            mProSelectPopwin.dismiss();
            mProSelectPopwin = null;
        }
        mProSelectPopwin = new DropDownListSelectPopwin(SharingAreaActivity.this, theme_str_list, rlt_top);
        mProSelectPopwin.setSelect_positon(select_positon);
        mProSelectPopwin.setOnItemClickListener(this);
        mProSelectPopwin.show();
    }

    /**
     * The position indexes theme_list, which matches theme_str_list entry for entry because that
     * list was filled from it in order.
     */
    @Override
    public void onItemClick(int position) {
        this.select_positon = position;
        themeBean = theme_list.get(position);
        refresh.autoRefresh();
    }

    /**
     * Builds the share link from the post id and passes the post's theme id and post id on, so
     * receiver can save the share later. The content is decoded from unicode escapes before it is
     * shown.
     */
    @Override
    public void onShare(ItemTheme theme) {
        String url = AppConfig.baseURL + "/api/appMessage/shareDetail?questionid=" + theme.id;

        showShare(theme.appAskManageid.askthemename, StringUtil.decodeUnicode(theme.questioncontent), url, theme.appAskManageid.id, theme.id, false);
    }

    private SharePopwinView sharePopwin;

    /**
     * A showing popup is dismissed first. The new popup is kept in sharePopwin for
     * onActivityResult and receiver, and redShare marks the red-packet share started from
     * shareRed.
     */
    private void showShare(String title, String content, String url, String themeId, String questionId, boolean redShare) {
        if (sharePopwin != null && sharePopwin.isShowing()) {
            sharePopwin.dismiss();
            sharePopwin = null;
        }
        sharePopwin = new SharePopwinView(SharingAreaActivity.this);
        sharePopwin.setTitle(title);
        sharePopwin.setContent(content);
        sharePopwin.setUrl(url);
        sharePopwin.setThemeId(themeId);
        sharePopwin.setQuestionId(questionId);
        sharePopwin.setIsRedShare(redShare);
        sharePopwin.setQQShareListener(qqShareListener);
        sharePopwin.showView(ibtn_btn);
    }

    /**
     * Every result is handed to the current share popup before this screen checks its own codes.
     * Request code 1 with result code 1 triggers a reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sharePopwin != null) {
            sharePopwin.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 1 && resultCode == 1) {
            refresh.autoRefresh();
        }
    }

    /**
     * Toasts success or failure, and a cancel shows nothing. It does not call saveShare; only the
     * broadcast path does.
     */
    private IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            showToastShort("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            showToastShort("分享失败");
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Appends server themes after the seeded entry, then adds every name in theme_list, seed
     * included, so both lists stay index-aligned. A reply without list, or a parse error, leaves
     * only the seed.
     */
    private void initShareTitleList() {
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        param.setUrl(AppConfig.baseURL + "/api/appMessage/getThemelist");
        ModelTask task = new ModelTask(param, this, null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

            @Override
            public void success(Object data) {
                try {
                    JSONObject object = new JSONObject(data.toString());
                    JSONArray arr = object.optJSONArray("list");
                    if (arr != null) {
                        List<ShareThemeBean> listTheme = GsonUtil.getGsonList(arr.toString(), ShareThemeBean.class);
                        if (listTheme != null) {
                            // theme_str_list starts empty, so looping over the whole theme_list
                            // here gives exactly one name per theme.
                            theme_list.addAll(listTheme);
                            for (ShareThemeBean bean : theme_list) {
                                theme_str_list.add(bean.askthemename);
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                if (!StringUtil.isEmpty(exception.getErrorMessage()) && exception.getErrorMessage().equals("登录失效，请重新登录！")) {
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setString("TorriNo", "login_time", "");
                    SharedPreferUtil.setString("TorriNo", "access_token", "");
                    SharedPreferUtil.setString("TorriNo", "alias", "");
                    Intent intent = new Intent(SharingAreaActivity.this, LoginActivity.class);
                    SharingAreaActivity.this.startActivity(intent);
                }
            }

            @Override
            public void update(int progress) {
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // A refresh restarts at page 1, scrolls to the top and checks the red-packet strip
            // again.
            pageIndex = 1;
            lvw_list.smoothScrollToPosition(0);
            initThemeData();
            isAllowShowRed();
        }

        @Override
        public void onRefreshLoadMore(RefreshLayout refreshLayout) {
            // Load-more asks for the next page; the failure path lowers pageIndex again.
            pageIndex++;
            initThemeData();
        }
    };

    /**
     * Builds the whole query from the filter fields at call time, so every filter must be set
     * before autoRefresh. For page 2 of shares with no theme, it starts
     * page_size=10&page_no=2&askshare=2&themeId=&areaId=... City and province are URL-encoded,
     * with null becoming an empty value; mArea goes in as it is.
     */
    private synchronized void initThemeData() {
        String searchString = edt_search.getText().toString();
        String url = AppConfig.baseURL + "/api/appMessage/getQuestionArea?page_size=" + pageSize + "&page_no=" + pageIndex
                + "&askshare=" + type + "&themeId=" + themeBeanId + "&areaId=" + mArea
                + "&city=" + (mCity == null ? "" : URLEncoder.encode(mCity)) + "&province=" + (mProvince == null ? "" : URLEncoder.encode(mProvince)) + "&subordinate="
                + mSubordinate;
        if (searchString != null && !searchString.equals("")) {
            // The search text is turned into unicode escapes first and that escaped form is
            // URL-encoded; empty text adds no parameter.
            url += "&themeNameContent=" + URLEncoder.encode(Utils.stringToUnicode(searchString));
        }

        HttpParam param = new HttpParam("POST");
        param.setLoadLocal(true);
        param.setUrl(url);
        ModelTask task = new ModelTask(param, this, null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object data) {
                try {
                    // Every reply ends both refresh states and turns load-more back on; the checks
                    // below turn it off again when the page is short or empty.
                    refresh.completeRefresh();
                    refresh.completeLoadMore();
                    refresh.setAllowLoadMore(true);
                    JSONObject object = new JSONObject(data.toString());
                    List<ItemTheme> list_theme = GsonUtil.getGsonList(object.getJSONArray("list").toString(), ItemTheme.class);
                    if (list_theme != null && list_theme.size() > 0) {
                        // Page 1 replaces the list and later pages append. A page shorter than
                        // pageSize, for example 7 rows when 10 are asked for, marks the end, so
                        // load-more is switched off.
                        if (pageIndex == 1) {
                            con_list.clear();
                        }
                        if (list_theme.size() < pageSize) {
                            refresh.setAllowLoadMore(false);
                        }
                        con_list.addAll(list_theme);
                    } else {
                        //没数据
                        if (pageIndex == 1) {
                            // An empty page 1 clears the list so no stale rows remain; an empty
                            // later page keeps the rows and only stops load-more.
                            con_list.clear();
                        }
                        refresh.setAllowLoadMore(false);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                refresh.completeRefresh();
                refresh.completeLoadMore();
                // Rolling back pageIndex makes the next load-more ask for the same page again;
                // page 1 stays at 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                exception.printStackTrace();
                if (!StringUtil.isEmpty(exception.getErrorMessage()) && exception.getErrorMessage().equals
                        ("登录失效，请重新登录！")) {
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setString("TorriNo", "login_time", "");
                    SharedPreferUtil.setString("TorriNo", "access_token", "");
                    SharedPreferUtil.setString("TorriNo", "alias", "");
                    Intent intent = new Intent(SharingAreaActivity.this, LoginActivity.class);
                    SharingAreaActivity.this.startActivity(intent);
                }
            }

            @Override
            public void update(int progress) {
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only the keyboard's search action is consumed. Returning false lets every other action take
     * its default handling.
     */
    private TextView.OnEditorActionListener onSearchListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int iD, KeyEvent keyEvent) {
            if (iD == EditorInfo.IME_ACTION_SEARCH) {// 按下ime action搜索键后开始搜索
                // 自动隐藏软键盘
                searchContent();
                return true;
            }
            return false;

        }
    };

    /**
     * 是否显示红包
     */
    private void isAllowShowRed() {
        // Shows the red-packet strip only when the server says show and no share has been made
        // today; optInt gives 0 for a missing count. Any error leaves the strip as it was.
        HttpParam param = new HttpParam("POST");
        param.setLoadLocal(true);
        param.setUrl(AppConfig.baseURL + "/api/appMessage/getAppMoef");
        ModelTask task = new ModelTask(param, this, null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

            @Override
            public void success(Object data) {
                try {
                    JSONObject object = new JSONObject(data.toString()).getJSONObject("obj");
                    boolean showRed = object.optBoolean("show", false);
                    int todayShareCount = object.optInt("todayShareCount");
                    if (showRed && todayShareCount == 0) {
                        rlt_red.setVisibility(View.VISIBLE);
                    } else {
                        rlt_red.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {

            }

            @Override
            public void update(int progress) {

            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the same state as isAllowShowRed, but with a progress dialog. It opens the share popup
     * only when the strip would show and a question id is given; the link points at that question
     * and the popup is marked as a red-packet share.
     */
    private void shareRed() {
        HttpParam param = new HttpParam("POST");
        param.setLoadLocal(true);
        param.setUrl(AppConfig.baseURL + "/api/appMessage/getAppMoef");
        ModelTask task = new ModelTask(param, this, null, 3);
        task.setNeedShowDialog(true);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

            @Override
            public void success(Object data) {
                try {
                    JSONObject object = new JSONObject(data.toString()).getJSONObject("obj");
                    boolean showRed = object.optBoolean("show", false);
                    int todayShareCount = object.optInt("todayShareCount");
                    String questionId = object.optString("questionId");
                    String showWord = object.optString("showWord");
                    if (showRed && todayShareCount == 0 && !StringUtil.isEmpty(questionId)) {
                        String url = AppConfig.baseURL + "/api/appMessage/shareRollingThunder?id=" + questionId;
                        showShare(showWord, "手快有，手慢无~", url, "6", questionId, true);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {

            }

            @Override
            public void update(int progress) {

            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * 分享之后保存分享
     *
     * @param themeId
     * @param questionId
     */
    private void saveShare(String themeId, String questionId) {
        // Records a completed share for questionId. When err_code is "0" the red-packet strip is
        // hidden. data is cast to String, and a reply without an error object throws inside the
        // try and is ignored.
        HttpParam param = new HttpParam("GET");
        param.setUrl(AppConfig.baseURL + "/api/appMessage/saveShare?questionId=" + questionId);
        ModelTask task = new ModelTask(param, this, null, 3);
        task.setNeedShowDialog(true);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

            @Override
            public void success(Object data) {
                try {
                    JSONObject object = new JSONObject((String) data);
                    JSONObject errObj = object.optJSONObject("error");
                    if ("0".equals(errObj.optString("err_code"))) {
                        rlt_red.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {

            }

            @Override
            public void update(int progress) {

            }
        });
        // execute runs on AsyncTask's serial executor, unlike the thread pool used by most
        // requests on this screen.
        task.execute();
    }

    /**
     * Builds a new filter popup each time and shows it below rlt_top. The area and province pick
     * flags are cleared, so the province and city rows ask for fresh picks.
     */
    private void showPop() {
        mAreaSelect = false;
        mProvinceSelect = false;
        View view = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
        mTvArea = (TextView) view.findViewById(R.id.tv_area);
        mTvTheme = (TextView) view.findViewById(R.id.tv_theme);
        mTvProvince = (TextView) view.findViewById(R.id.tv_province);
        mTvCity = (TextView) view.findViewById(R.id.tv_city);

        mTvArea.setText(mAreaName == null ? "请选择区域" : mAreaName);
        mTvProvince.setText(mProvince == null ? "请选择省份" : mProvince);
        mTvCity.setText(mCity == null ? "请选择城市" : mCity);

        final RadioGroup ra_group = (RadioGroup) view.findViewById(R.id.ra_group);
        final RadioButton share = (RadioButton) view.findViewById(R.id.ra_share);
        final RadioButton problem = (RadioButton) view.findViewById(R.id.ra_problem);

        // Ticks the share radio each time the popup opens. This runs before the radio listeners
        // are attached, so type only changes when a radio is tapped or when confirm reads the
        // checked one.
        share.performClick();
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "2";
            }
        });
        problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "1";
            }
        });
        LinearLayout ll_theme = (LinearLayout) view.findViewById(R.id.ll_theme);
        LinearLayout ll_area = (LinearLayout) view.findViewById(R.id.ll_area);
        LinearLayout ll_province = (LinearLayout) view.findViewById(R.id.ll_province);
        LinearLayout ll_city = (LinearLayout) view.findViewById(R.id.ll_city);
        ll_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(SharingAreaActivity.this, WheelViewActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("theme", (Serializable) theme_list);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ll_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(SharingAreaActivity.this, WheelViewActivity.class);
                    intent.putExtra("type", "3");
                    intent.putExtra("area", mAreaListBean);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ll_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Blocks the province picker until an area is picked in this popup, since
                    // mProVincePosition must point at that area.
                    if (!mAreaSelect) {
                        ToastUtils.showShort("请先选择区域");
                        return;
                    }
                    Intent intent = new Intent(SharingAreaActivity.this, WheelViewActivity.class);
                    intent.putExtra("type", "4");
                    intent.putExtra("province", (Serializable) mAreaListBean.getList().get(mProVincePosition).getProvinceList());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ll_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Blocks the city picker until a province is picked in this popup, since
                    // mCityPosition must point at that province.
                    if (!mProvinceSelect) {
                        ToastUtils.showShort("请先选择省份");
                        return;
                    }
                    Intent intent = new Intent(SharingAreaActivity.this, WheelViewActivity.class);
                    intent.putExtra("type", "5");
                    intent.putExtra("city", (Serializable) mAreaListBean.getList().get(mProVincePosition).getProvinceList().get(mCityPosition).getCityList());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
        final ImageView iv_select_personal = (ImageView) view.findViewById(R.id.iv_select_personal);
        if (mSubordinate.equals("0")) {
            iv_select.setImageResource(R.drawable.mars_screen_switch_off);
        } else {
            iv_select.setImageResource(R.drawable.mars_screen_switch_on);
        }
        // Whatever the lines above set, this branch rewrites all three labels from mAreaListBean,
        // so the popup shows either the defaults or the all values.
        if (mIsOnlySeeSelf) {
            iv_select_personal.setImageResource(R.drawable.mars_screen_switch_on);
            mTvArea.setText(mAreaListBean.getDefaultAreaName() == null ? "" : mAreaListBean.getDefaultAreaName());
            mTvProvince.setText(mAreaListBean.getDefaultProvince() == null ? "" : mAreaListBean.getDefaultProvince());
            mTvCity.setText(mAreaListBean.getDefaultCity() == null ? "" : mAreaListBean.getDefaultCity());
        } else {
            iv_select_personal.setImageResource(R.drawable.mars_screen_switch_off);
            mTvArea.setText(mAreaListBean.getAllAreaName() == null ? "" : mAreaListBean.getAllAreaName());
            mTvProvince.setText(mAreaListBean.getAllProvince() == null ? "" : mAreaListBean.getAllProvince());
            mTvCity.setText(mAreaListBean.getAllCity() == null ? "" : mAreaListBean.getAllCity());
        }
        // Flipping only-self swaps the three labels between the defaults and the all values. The
        // filter fields change only on confirm.
        iv_select_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsOnlySeeSelf) {
                    mTvArea.setText(mAreaListBean.getAllAreaName() == null ? "" : mAreaListBean.getAllAreaName());
                    mTvProvince.setText(mAreaListBean.getAllProvince() == null ? "" : mAreaListBean.getAllProvince());
                    mTvCity.setText(mAreaListBean.getAllCity() == null ? "" : mAreaListBean.getAllCity());
                    mIsOnlySeeSelf = false;
                    iv_select_personal.setImageResource(R.drawable.mars_screen_switch_off);
                } else {
                    mTvArea.setText(mAreaListBean.getDefaultAreaName() == null ? "" : mAreaListBean.getDefaultAreaName());
                    mTvProvince.setText(mAreaListBean.getDefaultProvince() == null ? "" : mAreaListBean.getDefaultProvince());
                    mTvCity.setText(mAreaListBean.getDefaultCity() == null ? "" : mAreaListBean.getDefaultCity());
                    mIsOnlySeeSelf = true;
                    iv_select_personal.setImageResource(R.drawable.mars_screen_switch_on);
                }
            }
        });

        // mSubordinate changes at once, but it is sent only with the next load.
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubordinate.equals("0")) {
                    mSubordinate = "1";
                    iv_select.setImageResource(R.drawable.mars_screen_switch_on);
                } else {
                    mSubordinate = "0";
                    iv_select.setImageResource(R.drawable.mars_screen_switch_off);
                }
            }
        });
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        // Confirm reads the checked radio and applies the defaults when only-self is on; otherwise
        // it keeps what the pickers set. It then closes the popup, restores the bar and reloads
        // from page 1.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (ra_group.getCheckedRadioButtonId()) {
                    case R.id.ra_share:
                        type = "2";
                        break;
                    case R.id.ra_problem:
                        type = "1";
                        break;
                }
                // Only the default area id, province and city are applied; the theme and
                // subordinate values stay as set.
                if (mIsOnlySeeSelf) {
                    mArea = mAreaListBean.getDefaultAreaId();
                    mProvince = mAreaListBean.getDefaultProvince();
                    mCity = mAreaListBean.getDefaultCity();
                }
                mPopupWindow.dismiss();
                if (back == 1) {
                    itbn_back.setVisibility(View.VISIBLE);
                }
                ibtn_pop_gone.setVisibility(View.GONE);
                llt_search.setVisibility(View.VISIBLE);
                refresh.autoRefresh();


            }
        });

        Button btn_retry = (Button) view.findViewById(R.id.btn_retry);
        // Reset puts theme, type, area, province, city and subordinate back to their start values
        // and reloads. mIsOnlySeeSelf and the bar labels keep their current state.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeBeanId = "";
                type = "2";
                mArea = mAreaListBean.getAllAreaId();
                mProvince = mAreaListBean.getAllProvince();
                mCity = mAreaListBean.getAllCity();
                mSubordinate = "0";
                mPopupWindow.dismiss();
                if (back == 1) {
                    itbn_back.setVisibility(View.VISIBLE);
                }
                ibtn_pop_gone.setVisibility(View.GONE);
                llt_search.setVisibility(View.VISIBLE);
                refresh.autoRefresh();

            }
        });
        // A background drawable, even a fully transparent one, is set because PopupWindow needs
        // one before outside touches can dismiss it on older Android versions.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.showAsDropDown(rlt_top);
    }

    @Subscribe
    public void eventBus(ResultBean bean) {
        // Type codes match the extras sent to WheelViewActivity: 1 is share or question, 2 theme,
        // 3 area, 4 province and 5 city. A pick made in the filter popup shows on its m-prefixed
        // text views (created in showPop) and its confirm button reloads; a pick made on the
        // filter bar shows on the bar and reloads at once. The picker is translucent, so a screen
        // stopped under another (the themed tabs, which take their own picks) did not open it.
        if (mStopped) {
            return;
        }
        boolean inPop = mPopupWindow != null && mPopupWindow.isShowing();
        if (bean.getType().equals("1")) {
            // Only the name "提问" selects the question tab; any other name selects shares. initTag
            // then reloads on its own.
            initTag("提问".equals(bean.getName()) ? tvw_question : tvw_share);
        } else if (bean.getType().equals("2")) {
            (inPop ? mTvTheme : tv_theme).setText(bean.getName());
            themeBeanId = bean.getId();
        } else if (bean.getType().equals("3")) {
            mAreaSelect = true;
            // The area pick's position indexes mAreaListBean's list and later chooses the province
            // list.
            mProVincePosition = bean.getPosition();
            mAreaName = bean.getName();
            (inPop ? mTvArea : tv_area).setText(bean.getName());
            mArea = bean.getId();
        } else if (bean.getType().equals("4")) {
            mProvinceSelect = true;
            // The province pick's position chooses the city list sent to the next city picker.
            mCityPosition = bean.getPosition();
            (inPop ? mTvProvince : tv_province).setText(bean.getName());
            mProvince = bean.getName();

        } else if (bean.getType().equals("5")) {
            (inPop ? mTvCity : tv_city).setText(bean.getName());
            mCity = bean.getName();
        }
        // Type 1 is left out here because initTag has already reloaded.
        if (!inPop && !bean.getType().equals("1")) {
            refresh.autoRefresh();
        }
    }

    /**
     * Removes pending timer posts so no card tick runs on a destroyed screen, and releases the
     * receiver and EventBus registrations made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Replaced on each showRedPacketDialog call; the close button dismisses the latest one.
     */
    private CustomDialog mRedPacketDialog;
    private View mRedPacketDialogView;

    /**
     * Builds a fresh, non-cancelable reward dialog each time, with the box starting ticked only
     * when isSendRedPacket is true. Tapping the avatar with the box ticked requests the packet
     * and, if the agreement is unsigned, also posts the signature; the two requests run
     * independently. With the box unticked, the tap only shows a toast.
     */
    public void showRedPacketDialog(ItemTheme theme, boolean isSendRedPacket) {
        mRedPacketDialogView = View.inflate(this, R.layout.dialog_red_packet, null);
        mRedPacketDialog = new CustomDialog(this, mRedPacketDialogView, R.style.custom_dialog);
        mRedPacketDialog.setCancelable(false);

        final TextView tv_money = mRedPacketDialogView.findViewById(R.id.tv_money);
        final TextView tv_msg1 = mRedPacketDialogView.findViewById(R.id.tv_msg1);
        final RelativeLayout tt = mRedPacketDialogView.findViewById(R.id.tt);
        final LinearLayout lay = mRedPacketDialogView.findViewById(R.id.lay);

        TextView tvText = (TextView) mRedPacketDialogView.findViewById(R.id.text);
        // The underlined agreement text opens the agreement dialog from AgreementDialogUtil.
        tvText.setText(Html.fromHtml("<span><u>《劳务协议》</u>并同意使用身份证信息</span>"));
        tvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AgreementDialogUtil(SharingAreaActivity.this).showRedPacketDialog();
            }
        });


        final CheckBox checkBox = (CheckBox) mRedPacketDialogView.findViewById(R.id.checkBox);
        checkBox.setChecked(isSendRedPacket);

        ImageView iv_avatar = (ImageView) mRedPacketDialogView.findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {//开红包接口
                    // On success the amount and the stored-funds message replace the prompt, the
                    // background changes, the agreement row hides and the list reloads.
                    openRed(theme.id, new Callback() {
                        @Override
                        public void callback(String money) {
                            tv_money.setText(money);
                            tv_msg1.setText("已存入零钱，72小时后可提现");
                            tt.setBackgroundResource(R.drawable.map_award_bg);
                            refresh.autoRefresh();
                            lay.setVisibility(View.GONE);

                        }
                    });
                    // Reads the static status at tap time. toCommitAgree sets it to 1 on success,
                    // so a later tap does not post the signature again.
                    if (CustomApplication.shareCourseAgreementStatus != 1) {//未签署劳务协议
                        toCommitAgree();
                    }

                } else {
                    Toast.makeText(SharingAreaActivity.this, "你需要同意《劳务协议》并同意使用身份证信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageView iv_close = (ImageView) mRedPacketDialogView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRedPacketDialog.dismiss();
            }
        });

        TextView tv_name = (TextView) mRedPacketDialogView.findViewById(R.id.tv_name);
        TextView tv_msg = (TextView) mRedPacketDialogView.findViewById(R.id.tv_msg);

        // The message shows the post's theme name.
        tv_msg.setText(theme.appAskManageid.askthemename);
        tv_name.setText(bonusTitle);
        mRedPacketDialog.show();
    }

    /**
     * Requests the packet for sourceId, the post id, with a progress dialog. callback runs only
     * when the reply's obj parses; errors and failures are silent, so the dialog stays unchanged.
     */
    private void openRed(String sourceId, final Callback callback) {
        String url = AppConfig.baseURL + "/api/bonusGainItem/shareModuleGainBonus?sourceId=" + sourceId;
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        param.setUrl(url);
        ModelTask task = new ModelTask(param, SharingAreaActivity.this, null, 3);
        task.setNeedShowDialog(true);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object data) {
                try {
                    JSONObject object = new JSONObject(data.toString()).getJSONObject("obj");
                    String money = object.optString("money");
                    callback.callback(money);
                } catch (Exception e) {
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {

            }

            @Override
            public void update(int progress) {

            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Receives the amount text from openRed's reply.
     */
    interface Callback {
        void callback(String money);
    }

    /**
     * Posts acceptance of the share agreement as form params with an empty sourceId. Success sets
     * the share agreement status to 1 locally without fetching it again; failure toasts the server
     * message through the application context.
     */
    private void toCommitAgree() {
        final String token = SharedPreferUtil.getString("TorriNo", "access_token");
        HttpParam param = new HttpParam("POST");
        param.setUrl(AppConfig.baseURL + "/api/agreement/saveUserAgreement");
        param.setParam("token", token);
        param.setParam("sourceType", "share");
        param.setParam("sourceId", "");
        param.setParam("status", "true");
        param.setLoadLocal(true);
        ModelTask task = new ModelTask(param, SharingAreaActivity.this, null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object data) {
                CustomApplication.shareCourseAgreementStatus = 1;
            }

            @Override
            public void fail(BaseTask.RemoteTaskException remoteTaskException) {
                Toast.makeText(getApplicationContext(), remoteTaskException.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void update(int i) {

            }
        });

        task.setNeedShowDialog(true);
        task.execute();
    }
}

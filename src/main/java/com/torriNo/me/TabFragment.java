/*
 * Shows one tab of a paged list of shared posts or questions from the server, filtered by kind,
 * theme, area, province, city, a subordinate switch and a search keyword held by the host
 * activity. onViewCreated wires listeners, builds the adapter, registers a broadcast receiver and
 * EventBus, then loads themes and the area list. The area load seeds the filter fields and starts
 * a refresh, and each refresh or load-more goes through initThemeData, which reads those fields to
 * build the request. Filter picks come back from WheelViewActivity as ResultBean events. A bonus
 * banner, a bonus dialog gated by agreement and identity statuses kept in CustomApplication, and
 * share popups sit beside the list.
 */
package com.torriNo.me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.renrelin.frame.activity.ActivityHistory;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.ProgressAlertUtil;
import com.renrelin.frame.utils.StringUtil;
import com.google.gson.Gson;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.components.SharePopwinView;
import com.torriNo.components.refreshLayout.RefreshLayout;
import com.torriNo.components.refreshLayout.RefreshListener;
import com.torriNo.components.refreshLayout.base.DefaultFooterView;
import com.torriNo.components.refreshLayout.base.DefaultHeadView;
import com.torriNo.main.CustomApplication;
import com.torriNo.main.LoginActivity;
import com.torriNo.me.adapter.SharingAreaAdapter;
import com.torriNo.me.model.ItemTheme;
import com.torriNo.me.model.ResultBean;
import com.torriNo.me.model.ShareAreaListBean;
import com.torriNo.me.model.ShareThemeBean;
import com.torriNo.me.view.SharingBtnPopwin;
import com.torriNo.utils.AgreementDialogUtil;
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
 * One onClick dispatches every button by comparing the clicked view with the stored fields. The
 * dropdown listener handles theme picks from the title menu, and ShareListener receives the share
 * tap of an adapter row through onShare.
 */
public class TabFragment extends Fragment implements OnClickListener, DropDownListSelectPopwin.OnItemClickListener, SharingAreaAdapter.ShareListener {
    /**
     * Bundle keys used only by newInstance and read back into mParam1 and mParam2 in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Sent as the themeId query value. It is set by the constructor for a non-module code, by a
     * theme pick in eventBus, by a theme tap in the goodShare adapter, and cleared by the popup's
     * reset button.
     */
    private String themeBeanId = "";
    Context mCtx;
    interface Callback {
        void callback(String s);
    }

    private RefreshLayout refresh;
    private RefreshListener refreshListener;

    private OnFragmentInteractionListener mListener;
    private RelativeLayout rlt_top, rlt_red, re_city;
    private DropDownListSelectPopwin mProSelectPopwin;
    private TextView tvTopTitle, tv_province, tvw_question, tvw_share, tv_city;
    private View view_question, view_share;
    private TextView tv_myshare;
    private ImageButton ibtn_left, ibtn_right, ibtn_red_close, ibtn_red, ibtn_btn, to_top, ibtn_share, ibtn_pop_gone;

    private ListView lvw_list;
    private SharePopwinView sharePopwin;
    private TextView alert, tv_theme, tv_area;
    private ProgressAlertUtil mProgressAlertUtil;

    private CustomDialog mRedPacketDialog;
    private View mRedPacketDialogView;

    private Button btn_search;
    private EditText edt_search;

    private String type;
    /**
     * pageIndex is 1-based and counts the pages loaded. Load-more raises it before the request and
     * a failed request lowers it again, so it always names the last page that loaded.
     */
    private int pageIndex = 1, pageSize = 10;
    /**
     * Index into theme_str_list of the last dropdown pick, handed back to the dropdown so it opens
     * on the same row.
     */
    private int select_positon;

    /**
     * theme_list starts with the placeholder added in initData; initShareTitleList appends the
     * server themes and then copies every name, placeholder included, into theme_str_list. With
     * three server themes both lists hold four entries, and dropdown position 0 maps to the
     * placeholder.
     */
    private List<String> theme_str_list;
    private List<ItemTheme> con_list;
    private List<ShareThemeBean> theme_list;

    private SharingAreaAdapter adapter;
    private RelativeLayout re_share, re_theme, re_area, re_province;

    private String mParam1;
    private String mParam2;

    private ShareThemeBean themeBean;

    private SharingBtnPopwin SharingBtnPopwin;

    private String themeNameContent = "所有主题";
    /**
     * Current filter values sent by initThemeData. initArea sets them to the area list's
     * all-values; picks and the popup's confirm and reset buttons change them afterwards.
     */
    private String mArea = "", mProvince = "", mCity = "";
    /**
     * mProVincePosition is the position of the picked area and selects which province list the
     * province picker shows; mCityPosition is the position of the picked province and selects the
     * city list.
     */
    private int mProVincePosition = 0, mCityPosition = 0;
    /**
     * Sent as subordinate; the popup switch flips it between "0" and "1".
     */
    private String mSubordinate = "0";
    private TextView mTvTheme;
    private TextView mTvCity;
    private TextView mTvProvince;
    private TextView mTvArea;
    private ShareAreaListBean mAreaListBean;
    /**
     * Gates in the filter popup: the province picker needs an area pick first and the city picker
     * a province pick. showPop resets both, so each opening of the popup needs fresh picks.
     */
    private boolean mAreaSelect = false, mProvinceSelect = false;
    private String mAreaName = "";
    /**
     * Popup switch. When it is on at confirm, the list's default area, province and city replace
     * the current filters.
     */
    private boolean mIsOnlySeeSelf = false;

    /**
     * Maps a tab code to the module name sent as shareModule. For example "2" gives greatShow and
     * leaves themeBeanId empty, while "17" matches no code, so shareModule stays null and
     * themeBeanId becomes "17".
     */
    public TabFragment(String shareModule) {
        if ("1".equals(shareModule)) {
            this.shareModule = "goodShare";
        } else if ("2".equals(shareModule)) {
            this.shareModule = "greatShow";
        } else if ("3".equals(shareModule)) {
            this.shareModule = "commonCity";
        } else if ("4".equals(shareModule)) {
            this.shareModule = "subordinateShare";
        } else if ("-1".equals(shareModule)) {
            this.shareModule = "east";
        } else if ("-2".equals(shareModule)) {
            this.shareModule = "south";
        } else if ("-3".equals(shareModule)) {
            this.shareModule = "west";
        } else if ("-4".equals(shareModule)) {
            this.shareModule = "north";
        } else {
            this.themeBeanId = shareModule;
        }
        // Both values go into the arguments so that onCreate can restore them when the system
        // rebuilds the fragment through the no-argument constructor.
        Bundle args = new Bundle();
        args.putString("shareModule", this.shareModule);
        args.putString("themeBeanId", themeBeanId);
        setArguments(args);
    }

    /**
     * Used by the system when it recreates the fragment; onCreate restores shareModule and
     * themeBeanId from the arguments.
     */
    public TabFragment() {
    }

    /**
     * Module name sent with every list request; null when the constructor got a value other than
     * the eight codes.
     */
    private String shareModule;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TabFragment.
     */
    public static TabFragment newInstance(String param1, String param2) {
        // The "" argument leaves shareModule null and themeBeanId empty. The bundle set next
        // replaces the one from the constructor, so onCreate finds no module keys and keeps the
        // field values of this same instance.
        TabFragment fragment = new TabFragment("");
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each getString default is the current field value, so a bundle without these keys leaves
        // the constructor's values in place.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            shareModule = getArguments().getString("shareModule", shareModule);
            themeBeanId = getArguments().getString("themeBeanId", themeBeanId);
        }
        // The progress dialog created here is shown and dismissed by initArea.
        mProgressAlertUtil = new ProgressAlertUtil(getActivity(), true);
        mCtx = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only views are looked up here; listeners, data and requests start in onViewCreated,
        // after the view exists.
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initEvent must run before anything calls autoRefresh, since that listener does the
        // loading. initData creates con_list and theme_list, which the theme and list callbacks
        // fill. This first initThemeData goes out with the empty start values; initArea then sets
        // the all-values and refreshes again.
        initEvent();
        initData();
        initBroadcast();
        initThemeData();
        initArea();

        // onViewCreated runs again when the view is rebuilt for the same instance, and EventBus
        // throws when one subscriber registers twice, so the check keeps a single registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 红包弹窗
     */
    public void showRedPacketDialog(ItemTheme theme, boolean isComple) {
        mRedPacketDialogView = View.inflate(getActivity(), R.layout.dialog_red_packet, null);
        mRedPacketDialog = new CustomDialog(getActivity(), mRedPacketDialogView, R.style.custom_dialog);
        mRedPacketDialog.setCancelable(false);
        final TextView tv_money = mRedPacketDialogView.findViewById(R.id.tv_money);
        final TextView tv_msg1 = mRedPacketDialogView.findViewById(R.id.tv_msg1);
        final RelativeLayout tt = mRedPacketDialogView.findViewById(R.id.tt);
        final LinearLayout lay = mRedPacketDialogView.findViewById(R.id.lay);
        TextView text = mRedPacketDialogView.findViewById(R.id.text);
        // The underlined text opens the agreement text in a separate dialog; it does not tick the
        // box.
        text.setText(Html.fromHtml("<span><u>《劳务协议》</u>并同意使用身份证信息</span>"));
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new AgreementDialogUtil(getActivity()).showRedPacketDialog();
            }
        });
        final CheckBox checkBox = mRedPacketDialogView.findViewById(R.id.checkBox);
        checkBox.setChecked(isComple);
        ImageView iv_avatar = mRedPacketDialogView.findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox.isChecked()) {
                    // The callback runs only when openRed parses a success reply, so a failure
                    // leaves the dialog showing the unopened packet.
                    openRed(theme.id, new SharingAreaActivity.Callback() {
                        @Override
                        public void callback(String s) {
                            tv_money.setText(s);
                            tv_msg1.setText("已存入零钱，72小时后可提现");
                            tt.setBackgroundResource(R.drawable.map_award_bg);
                            refresh.autoRefresh();
                            lay.setVisibility(View.GONE);
                        }
                    });
                    // The agreement is saved in parallel with the bonus request and whatever its
                    // outcome; toCommitAgree sets the shared status to 1 on success, so later taps
                    // skip this call.
                    if (CustomApplication.shareCourseAgreementStatus != 1) {
                        toCommitAgree();
                    }
                } else {
                    Toast.makeText(getActivity(), "你需要同意《劳务协议》并同意使用身份证信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Final local copy captured by the close listener, so it closes this dialog even if
        // mRedPacketDialog is replaced later.
        final CustomDialog dialog = mRedPacketDialog;
        ImageView iv_close = mRedPacketDialogView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView tv_name = mRedPacketDialogView.findViewById(R.id.tv_name);
        TextView tv_msg = mRedPacketDialogView.findViewById(R.id.tv_msg);
        // The theme name comes from the item's nested appAskManageid object, which must not be
        // null here.
        tv_msg.setText(theme.appAskManageid.askthemename);
        tv_name.setText("知识乐园的红包");
        mRedPacketDialog.show();
    }

    /**
     * Requests the bonus for one item id. optString returns the money value as text, so a reply
     * whose obj holds money 1.5 passes "1.5" to the callback; a missing money key passes an empty
     * string.
     */
    private void openRed(String id, final SharingAreaActivity.Callback callback) {
        // On any parse error or failure the callback is not called, so the dialog keeps its
        // unopened state, and a toast shows.
        String path = AppConfig.baseURL + "/api/bonusGainItem/shareModuleGainBonus?sourceId=" + id;
        HttpParam httpParam = new HttpParam("GET");
        httpParam.setLoadLocal(true);
        httpParam.setUrl(path);
        ModelTask task = new ModelTask(httpParam, getActivity(), null, 3);
        task.setNeedShowDialog(true);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object value) {
                try {
                    JSONObject jsonObject = new JSONObject(value.toString());
                    JSONObject obj = jsonObject.getJSONObject("obj");
                    String money = obj.optString("money");
                    callback.callback(money);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                Toast.makeText(getActivity(), exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void update(int loadedByte) {
            }
        });
        // Runs on the shared thread pool, so this request can overlap the agreement save started
        // right after it.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Saves the user's consent with the stored token and a status of true. It uses execute(), so
     * it runs on AsyncTask's serial executor rather than on the thread pool used by the other
     * requests.
     */
    private void toCommitAgree() {
        String userToken = SharedPreferUtil.getString("TorriNo", "access_token");
        HttpParam httpParam = new HttpParam("POST");
        httpParam.setUrl(AppConfig.baseURL + "/api/agreement/saveUserAgreement");
        httpParam.setParam("token", userToken);
        httpParam.setParam("sourceType", "share");
        httpParam.setParam("sourceId", "");
        httpParam.setParam("status", "true");
        httpParam.setLoadLocal(true);
        ModelTask task = new ModelTask(httpParam, getActivity(), null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object value) {
                CustomApplication.shareCourseAgreementStatus = 1;
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                Toast.makeText(getActivity(), exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void update(int loadedByte) {
            }
        });
        task.setNeedShowDialog(true);
        task.execute();
    }

    private void initView(View view) {
        // The line view becomes a ListView header; ListView then counts it as position 0, ahead of
        // the adapter rows.
        View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.view_share_line, null);
        ibtn_left = view.findViewById(R.id.ibtn_left);
        rlt_top = view.findViewById(R.id.rlt_top);
        tvTopTitle = view.findViewById(R.id.tv_top_title);
        ibtn_right = view.findViewById(R.id.ibtn_right);
        tvw_question = (TextView) view.findViewById(R.id.tvw_question);
        tv_province = view.findViewById(R.id.tv_province);
        tvw_share = (TextView) view.findViewById(R.id.tvw_share);
        view_question = view.findViewById(R.id.view_question);
        tv_myshare = view.findViewById(R.id.tv_myshare);
        view_share = view.findViewById(R.id.view_share);
        refresh = view.findViewById(R.id.refresh);
        lvw_list = view.findViewById(R.id.lvw_list);
        alert = view.findViewById(R.id.alert);
        tv_area = view.findViewById(R.id.tv_area);
        ibtn_btn = view.findViewById(R.id.ibtn_btn);
        to_top = view.findViewById(R.id.to_top);

        btn_search = view.findViewById(R.id.btn_search);
        tv_theme = view.findViewById(R.id.tv_theme);
        // The search box belongs to the host activity, so the host must be a
        // ShareAreaThemeActivity or this cast throws. initThemeData and the search methods all
        // read this shared box.
        edt_search = ((ShareAreaThemeActivity) getActivity()).edt_search;
        ibtn_red_close = view.findViewById(R.id.ibtn_red_close);
        ibtn_red = view.findViewById(R.id.ibtn_red);
        rlt_red = view.findViewById(R.id.rlt_red);
        re_share = view.findViewById(R.id.re_share);
        re_theme = view.findViewById(R.id.re_theme);
        re_area = view.findViewById(R.id.re_area);
        re_city = view.findViewById(R.id.re_city);
        tv_city = view.findViewById(R.id.tv_city);

        ibtn_share = view.findViewById(R.id.ibtn_share);
        ibtn_pop_gone = view.findViewById(R.id.ibtn_pop_gone);
        ibtn_share.setOnClickListener(TabFragment.this);
        ibtn_pop_gone.setOnClickListener(TabFragment.this);
        re_province = view.findViewById(R.id.re_province);
        re_share.setOnClickListener(TabFragment.this);
        re_theme.setOnClickListener(TabFragment.this);
        re_area.setOnClickListener(TabFragment.this);
        re_province.setOnClickListener(TabFragment.this);
        re_city.setOnClickListener(TabFragment.this);

        tvTopTitle.setText("分享区");
        lvw_list.addHeaderView(view2);

        // Header and footer views of the refresh layout, tinted to the page background colour.
        DefaultHeadView headView = new DefaultHeadView(getActivity());
        DefaultFooterView footerView = new DefaultFooterView(getActivity());
        headView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        footerView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        refresh.setHeaderView(headView);
        refresh.setFooderView(footerView);
        lvw_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The to-top button shows whenever the list can still scroll up, that is, whenever
                // its first row is not at the top.
                if (refresh.canChildScrollUp()) {
                    to_top.setVisibility(View.VISIBLE);
                } else {
                    Log.d("ListView111", "顶部");
                    to_top.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initEvent() {
        tvw_question.setOnClickListener(this);
        tvw_share.setOnClickListener(this);
        ibtn_left.setOnClickListener(this);
        ibtn_btn.setOnClickListener(this);
        to_top.setOnClickListener(this);

        btn_search.setOnClickListener(this);
        ibtn_right.setOnClickListener(this);
        ibtn_red_close.setOnClickListener(this);
        ibtn_red.setOnClickListener(this);

        // The same listener serves pull-down and pull-up. A refresh sets pageIndex back to 1,
        // which makes initThemeData's callback clear the old rows, and it also checks the bonus
        // banner. Load-more asks for the next page; if page 3 fails, the callback sets pageIndex
        // back to 2.
        refresh.setRefreshListener(refreshListener = new RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                lvw_list.smoothScrollToPosition(0);
                initThemeData();
                isAllowShowRed();
            }

            @Override
            public void onRefreshLoadMore(RefreshLayout refreshLayout) {
                pageIndex++;
                initThemeData();
            }
        });
    }

    private void initData() {
        // Starts on kind "2", the share list; initTag and the popup switch it to "1" for
        // questions.
        type = "2";
        theme_list = new ArrayList<>();
        theme_str_list = new ArrayList<>();
        con_list = new ArrayList<>();
        // The adapter is built on con_list itself, so the callbacks change that list in place and
        // then call notifyDataSetChanged.
        adapter = new SharingAreaAdapter(getActivity(), con_list, "");
        adapter.setShareListener(this);
        SharingAreaAdapter.RedPag redPag = new SharingAreaAdapter.RedPag() {
            @Override
            public void clickRed(ItemTheme items) {
                // A row's bonus tap first fetches the agreement and identity statuses;
                // workAgreement then picks the dialog, a notice or the agreement screen.
                workAgreement("share", items);
            }
        };
        adapter.setRedPag(redPag);
        // Only the goodShare tab lets a tap on a row's theme set the theme filter and reload.
        if ("goodShare".equals(shareModule)) {
            adapter.isGoodShare = true;
            adapter.setClickTheme(new SharingAreaAdapter.ClickTheme() {
                @Override
                public void click(ResultBean bean) {
                    themeBeanId = bean.getId();
                    refresh.autoRefresh();
                }
            });
        }
        // Placeholder theme at index 0, meaning all themes; its empty id is what the reset button
        // also restores.
        ShareThemeBean bean = new ShareThemeBean();
        bean.id = "";
        bean.askthemename = "所有主题";
        theme_list.add(bean);
        lvw_list.setAdapter(adapter);
        refresh.setAllowLoadMore(true);
        initShareTitleList();
    }

    /**
     * Fetches the agreement and identity statuses for a module and stores them in the matching
     * CustomApplication fields, then chooses what to show from the share statuses. From this class
     * it is only called with "share".
     */
    private void workAgreement(final String module, final ItemTheme items) {
        String useToken = SharedPreferUtil.getString("TorriNo", "access_token");
        HttpParam httpParam = new HttpParam("GET");
        httpParam.setLoadLocal(true);
        String path = AppConfig.baseURL + "/api/agreement/workAgreement?token=" + useToken + "&sourceType=" + module;
        httpParam.setUrl(path);
        httpParam.setParam("sourceType", module);
        ModelTask task = new ModelTask(httpParam, getActivity(), null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object value) {
                try {
                    JSONObject jsonObject = new JSONObject(value.toString());
                    JSONObject resultObject = jsonObject.getJSONObject("obj");
                    if ("course".equals(module)) {
                        CustomApplication.courseAgreementStatus = resultObject.getInt("agreementStatus");
                        CustomApplication.courseUserVerifyStatus = resultObject.getInt("userVerifyStatus");
                    } else if ("studyMap".equals(module)) {
                        CustomApplication.studyMapCourseAgreementStatus = resultObject.getInt("agreementStatus");
                        CustomApplication.studyMapCourseUserVerifyStatus = resultObject.getInt("userVerifyStatus");
                    } else if ("share".equals(module)) {
                        CustomApplication.shareCourseAgreementStatus = resultObject.getInt("agreementStatus");
                        CustomApplication.shareCourseUserVerifyStatus = resultObject.getInt("userVerifyStatus");
                    }
                    // getString throws when agreement is missing; the statuses above are then
                    // already stored, but only the parse toast shows.
                    CustomApplication.agreement = resultObject.getString("agreement");
                    // Agreement 1 with identity 1 opens the dialog ticked, and agreement 0 or -1
                    // with identity 1 opens it unticked. Identity 99 opens AgreementActivity,
                    // identity -1 opens it after an alert, and identity 0 shows a review notice.
                    // The agree extra is true only when the agreement is 1. Any other pair, such
                    // as agreement 2, matches no branch and nothing is shown.
                    if (CustomApplication.shareCourseAgreementStatus == 1 && CustomApplication.shareCourseUserVerifyStatus == 1) {
                        showRedPacketDialog(items, true);
                    } else if (CustomApplication.shareCourseAgreementStatus == 1 && CustomApplication.shareCourseUserVerifyStatus == 99) {
                        Intent intent = new Intent(getActivity(), AgreementActivity.class);
                        intent.putExtra("flag", "share");
                        intent.putExtra("agree", true);
                        startActivity(intent);
                    } else if (CustomApplication.shareCourseAgreementStatus == 1 && CustomApplication.shareCourseUserVerifyStatus == 0) {
                        Toast.makeText(getActivity(), "您的身份信息正在审核中，我们将在三个工作日内审核，审核结果将通过【激励活动】-【活动盒子】告知", Toast.LENGTH_SHORT).show();
                    } else if (CustomApplication.shareCourseAgreementStatus == 1 && CustomApplication.shareCourseUserVerifyStatus == -1) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("提示")
                                .setMessage("您的身份信息审核不通过，请重新上传")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getActivity(), AgreementActivity.class);
                                        intent.putExtra("flag", "share");
                                        intent.putExtra("agree", true);
                                        startActivity(intent);
                                    }
                                })
                                .show();
                    } else if ((CustomApplication.shareCourseAgreementStatus == 0 || CustomApplication.shareCourseAgreementStatus == -1)
                            && CustomApplication.shareCourseUserVerifyStatus == 1) {
                        showRedPacketDialog(items, false);
                    } else if ((CustomApplication.shareCourseAgreementStatus == 0 || CustomApplication.shareCourseAgreementStatus == -1)
                            && CustomApplication.shareCourseUserVerifyStatus == -1) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("提示")
                                .setMessage("您的身份信息审核不通过，请重新上传")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getActivity(), AgreementActivity.class);
                                        intent.putExtra("flag", "share");
                                        intent.putExtra("agree", false);
                                        startActivity(intent);
                                    }
                                })
                                .show();
                    } else if ((CustomApplication.shareCourseAgreementStatus == 0 || CustomApplication.shareCourseAgreementStatus == -1)
                            && CustomApplication.shareCourseUserVerifyStatus == 99) {
                        Intent intent = new Intent(getActivity(), AgreementActivity.class);
                        intent.putExtra("flag", "share");
                        intent.putExtra("agree", false);
                        startActivity(intent);
                    } else if ((CustomApplication.shareCourseAgreementStatus == 0 || CustomApplication.shareCourseAgreementStatus == -1)
                            && CustomApplication.shareCourseUserVerifyStatus == 0) {
                        Toast.makeText(getActivity(), "您的身份信息正在审核中，我们将在三个工作日内审核，审核结果将通过【激励活动】-【活动盒子】告知", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                Toast.makeText(getActivity(), exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void update(int loadedByte) {

            }
        });
        task.executeOnExecutor(ModelTask.THREAD_POOL_EXECUTOR);
    }

    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.weixin.share");
        // RECEIVER_NOT_EXPORTED lets only broadcasts from this app reach the receiver; onDestroy
        // unregisters it from the activity.
        ContextCompat.registerReceiver(getActivity(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onClick(View v) {
        // The branches compare object identity, so only views stored in the fields above reach
        // their actions.
        if (v == tvTopTitle) {
            showTheme();
        } else if (v == tvw_question) {
            initTag(v);
        } else if (v == tvw_share) {
            initTag(v);
        } else if (v == ibtn_btn) {
            showBtn();
        } else if (v == ibtn_right) {
            initSearch();
        } else if (v == btn_search) {
            // Both the cancel button and the left button leave search mode the same way, including
            // the reload.
            inVisiSearch();
        } else if (v == ibtn_red_close) {
            rlt_red.setVisibility(View.GONE);
        } else if (v == ibtn_red) {
            shareRed();
        } else if (v == ibtn_left) {
            inVisiSearch();
        } else if (v == ibtn_share) {
            // ibtn_pop_gone is shown while the filter popup is open and closes it when tapped;
            // showPop hides it again if no area list is loaded.
            ibtn_pop_gone.setVisibility(View.VISIBLE);
            showPop();
        } else if (v == ibtn_pop_gone) {
            mPopupWindow.dismiss();
            ibtn_pop_gone.setVisibility(View.GONE);
        } else if (v == re_share) {
            // Each wheel type sends its pick back as a ResultBean event, which eventBus handles;
            // the type codes match the ones it checks.
            Intent intent = new Intent(getActivity(), WheelViewActivity.class);
            intent.putExtra("type", "1");
            startActivity(intent);
        } else if (v == re_theme) {
            try {
                Intent intent = new Intent(getActivity(), WheelViewActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("theme", (Serializable) theme_list);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == re_area) {
            try {
                Intent intent = new Intent(getActivity(), WheelViewActivity.class);
                intent.putExtra("type", "3");
                intent.putExtra("area", mAreaListBean);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == re_province) {
            try {
                Intent intent = new Intent(getActivity(), WheelViewActivity.class);
                intent.putExtra("type", "4");
                // Any failure here, such as an area list that has not loaded or a position past
                // the list end, is caught and only logged, so the tap does nothing.
                intent.putExtra("province", (Serializable) mAreaListBean.getList().get(mProVincePosition).getProvinceList());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == re_city) {
            try {
                Intent intent = new Intent(getActivity(), WheelViewActivity.class);
                intent.putExtra("type", "5");
                // The city list is found through both positions: the area chosen by
                // mProVincePosition, then the province chosen by mCityPosition.
                intent.putExtra("city", (Serializable) mAreaListBean.getList().get(mProVincePosition).getProvinceList().get(mCityPosition).getCityList());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == to_top) {
            backToTop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showBtn() {
        // An open popup is closed before a new one is built, so taps never stack popups.
        if (SharingBtnPopwin != null) {
            SharingBtnPopwin.dismiss();
            SharingBtnPopwin = null;
        }
        SharingBtnPopwin = new SharingBtnPopwin(getActivity());
        SharingBtnPopwin.showAtLocation(ibtn_right, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Switches the title bar into search mode: the box and a cancel button replace the title, the
     * search button and the share button. Focus and the keyboard go to the box.
     */
    private void initSearch() {
        edt_search.setText("");
        edt_search.setFocusable(true);
        edt_search.setFocusableInTouchMode(true);
        edt_search.requestFocus();
        edt_search.findFocus();
        showSoftInput(edt_search);

        ibtn_left.setVisibility(View.GONE);
        edt_search.setVisibility(View.VISIBLE);
        btn_search.setVisibility(View.VISIBLE);
        btn_search.setText("取消");
        tvTopTitle.setVisibility(View.GONE);
        ibtn_right.setVisibility(View.GONE);
        ibtn_share.setVisibility(View.GONE);
        ibtn_pop_gone.setVisibility(View.GONE);

    }

    private void inVisiSearch() {
        // The text is cleared before the reload because initThemeData reads the box when it builds
        // the request, so the reloaded list has no keyword.
        edt_search.setText("");
        ibtn_left.setVisibility(View.GONE);
        edt_search.setVisibility(View.GONE);
        btn_search.setVisibility(View.GONE);
        tvTopTitle.setVisibility(View.VISIBLE);
        ibtn_right.setVisibility(View.VISIBLE);
        ibtn_share.setVisibility(View.VISIBLE);
        hideSoftInput(edt_search);
        refresh.autoRefresh();
    }

    /**
     * Called from outside this class. A blank keyword only shows a toast; otherwise the refresh
     * lets initThemeData read the keyword from the box.
     */
    public void searchContent() {
        String title = edt_search.getText().toString();
        if (StringUtil.isEmpty(title)) {
            showToastShort("请输入搜索内容");
            return;
        }
        hideSoftInput(edt_search);
        refresh.autoRefresh();
    }

    private void initTag(View v) {
        // Both tabs are reset to grey first, so only the chosen one ends up highlighted.
        view_share.setVisibility(View.GONE);
        view_question.setVisibility(View.GONE);
        tvw_question.setTextColor(Color.parseColor("#666666"));
        tvw_share.setTextColor(Color.parseColor("#666666"));
        // A question tap sets type "1" and a share tap sets type "2"; the reload then asks for
        // that kind from page 1.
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
        // A new dropdown is built from theme_str_list each time, so it shows any themes that have
        // arrived since the last opening.
        mProSelectPopwin = new DropDownListSelectPopwin(getActivity(), theme_str_list, rlt_top);
        mProSelectPopwin.setSelect_positon(select_positon);

        mProSelectPopwin.setOnItemClickListener(this);
        mProSelectPopwin.show();
    }


    @Override
    public void onItemClick(int position) {
        // theme_list and theme_str_list are filled in the same order, so the dropdown position
        // picks the matching bean.
        select_positon = position;
        themeBean = theme_list.get(position);
        tvTopTitle.setText(themeBean.askthemename);
        refresh.autoRefresh();
    }


    /**
     * Loads the theme names once for the pickers and the dropdown. A reply without a list, or a
     * parse failure, leaves only the placeholder.
     */
    private void initShareTitleList() {
        HttpParam httpParam = new HttpParam("GET");
        httpParam.setLoadLocal(true);
        String path = AppConfig.baseURL + "/api/appMessage/getThemelist";
        httpParam.setUrl(path);

        ModelTask task = new ModelTask(httpParam, getActivity(), null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object value) {
                try {
                    JSONObject jsonObject = new JSONObject(value.toString());
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    if (jsonArray != null) {
                        List<ShareThemeBean> new_list = GsonUtil.getGsonList(jsonArray.toString(),
                                ShareThemeBean.class);
                        if (new_list != null) {
                            theme_list.addAll(new_list);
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
                // Only the fixed session-expired message is handled: saved login values are
                // blanked, the activity history is cleared and the login screen opens. Any other
                // failure is silent.
                if (!StringUtil.isEmpty(exception.getErrorMessage()) && exception.getErrorMessage().equals("登录失效，请重新登录！")) {
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setString("TorriNo", "login_time", "");
                    SharedPreferUtil.setString("TorriNo", "access_token", "");
                    SharedPreferUtil.setString("TorriNo", "alias", "");

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void update(int loadedByte) {

            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public void backToTop() {
        // Jumps at once to position 0, the header row, unlike the smooth scroll used by a refresh.
        lvw_list.setSelection(0);
    }

    /**
     * 重新加载列表（主题页发布分享后）
     */
    public void reload() {
        refresh.autoRefresh();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.weixin.share".equals(intent.getAction())) {
                // This reads the ids from the popup built by the last showShare call. The share may
                // have been started from another tab or screen, and then this fragment has no popup.
                if (sharePopwin == null) {
                    return;
                }
                // The ids come from the popup's fields, which showShare set when it built this
                // popup.
                String themeid = sharePopwin.getThemeId();
                String questionId = sharePopwin.getQuestionId();
                sharePopwin.getTitle();
                saveShare(themeid, questionId);
            }
        }
    };

    /**
     * synchronized keeps two callers on this fragment from building requests at the same moment;
     * the reply itself arrives later on a callback. For example, page 2 of shares gives
     * page_size=10&page_no=2&askshare=2 followed by the area, city, province, subordinate, theme
     * and module filters.
     */
    private synchronized void initThemeData() {
        String title = edt_search.getText().toString();
        String path = AppConfig.baseURL + "/api/appMessage/getQuestionArea?page_size="
                + pageSize + "&page_no=" + pageIndex + "&askshare=" + type
                + "&areaId=" + mArea
                + "&city=" + (mCity == null ? "" : URLEncoder.encode(mCity))
                + "&province=" + (mProvince == null ? "" : URLEncoder.encode(mProvince))
                + "&subordinate=" + mSubordinate
                + "&themeId=" + themeBeanId
                + "&shareModule=" + shareModule;

        // The keyword is converted by stringToUnicode, then URL-encoded, and appended only when
        // the box holds text.
        if (title != null && !title.equals("")) {
            path += "&themeNameContent=" + URLEncoder.encode(Utils.stringToUnicode(title));
        }

        HttpParam httpParam = new HttpParam("POST");
        httpParam.setLoadLocal(true);
        httpParam.setUrl(path);
        ModelTask task = new ModelTask(httpParam, getActivity(), null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object value) {
                try {
                    // Both indicators are closed on each reply, since the same request serves a
                    // pull-down and a pull-up.
                    refresh.completeRefresh();
                    refresh.completeLoadMore();
                    refresh.setAllowLoadMore(true);

                    JSONObject jsonObject = new JSONObject(value.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    List<ItemTheme> new_list = GsonUtil.getGsonList(jsonArray.toString(), ItemTheme.class);
                    if (new_list != null && new_list.size() > 0) {
                        // Page 1 replaces the rows and later pages append.
                        if (pageIndex == 1) {
                            con_list.clear();
                        }
                        // A page shorter than pageSize ends paging. For example 7 rows of 10 turn
                        // load-more off, while a last page of exactly 10 leaves it on until the
                        // next request comes back empty.
                        if (new_list.size() < pageSize) {
                            refresh.setAllowLoadMore(false);
                        }
                        con_list.addAll(new_list);
                        // Rows show the list again if an earlier empty answer hid it.
                        alert.setVisibility(View.GONE);
                        lvw_list.setVisibility(View.VISIBLE);
                    } else {
                        // An empty first page still clears the old rows, so stale results do not
                        // stay after a filter change. Only then does the subordinate list give way
                        // to its notice; an empty load-more keeps the rows already shown.
                        if (pageIndex == 1) {
                            con_list.clear();
                            if ("subordinateShare".equals(shareModule)) {
                                alert.setVisibility(View.VISIBLE);
                                lvw_list.setVisibility(View.GONE);
                            }
                        }
                        // An empty page turns load-more off whichever page it was.
                        refresh.setAllowLoadMore(false);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed counts as a failed page, so the counter steps
                    // back and the next load-more asks for the same page again.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }

            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                refresh.completeRefresh();
                refresh.completeLoadMore();
                // Page 1 is never stepped back, so a failed refresh still leaves pageIndex at 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                exception.printStackTrace();
                if (!StringUtil.isEmpty(exception.getErrorMessage()) && exception.getErrorMessage().equals("登录失效，请重新登录！")) {
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setString("TorriNo", "login_time", "");
                    SharedPreferUtil.setString("TorriNo", "access_token", "");
                    SharedPreferUtil.setString("TorriNo", "alias", "");

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void update(int loadedByte) {
            }
        });
        task.executeOnExecutor(ModelTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Shows the bonus banner only when show is true and todayShareCount is 0. optInt gives 0 for a
     * missing count, so show alone is enough in that case. A failed or unreadable reply leaves the
     * banner as it was.
     */
    private void isAllowShowRed() {
        HttpParam httpParam = new HttpParam("POST");
        httpParam.setLoadLocal(true);
        httpParam.setUrl(AppConfig.baseURL + "/api/appMessage/getAppMoef");
        ModelTask task = new ModelTask(httpParam, getActivity(), null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

            @Override
            public void success(Object value) {
                try {
                    JSONObject jsonObject = new JSONObject(value.toString());
                    JSONObject redObject = jsonObject.getJSONObject("obj");
                    boolean isShow = redObject.optBoolean("show", false);
                    int todayShare = redObject.optInt("todayShareCount");
                    if (isShow && todayShare == 0) {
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
            public void update(int loadedByte) {

            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Calls the same endpoint as isAllowShowRed, with a progress dialog, and opens the share popup
     * only when the banner conditions hold and a questionId was returned. The popup is built as a
     * bonus share with the fixed theme id "6".
     */
    private void shareRed() {
        HttpParam httpParam = new HttpParam("POST");
        httpParam.setLoadLocal(true);
        httpParam.setUrl(AppConfig.baseURL + "/api/appMessage/getAppMoef");
        ModelTask task = new ModelTask(httpParam, getActivity(), null, 3);
        task.setNeedShowDialog(true);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {


            @Override
            public void success(Object value) {
                try {
                    JSONObject jsonObject = new JSONObject(value.toString());
                    JSONObject redObject = jsonObject.getJSONObject("obj");
                    boolean isShow = redObject.optBoolean("show", false);
                    int todayShare = redObject.optInt("todayShareCount");
                    String questionId = redObject.optString("questionId");
                    String title = redObject.optString("showWord");
                    if (isShow && todayShare == 0 && !StringUtil.isEmpty(questionId)) {
                        String path = AppConfig.baseURL + "/api/appMessage/shareRollingThunder?id=" + questionId;
                        showShare(title, "手快有，手慢无~", path, "6", questionId, true);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {

            }

            @Override
            public void update(int loadedByte) {

            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void showToastShort(String content) {
        Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Records a finished share for questionId; only questionId goes into the request.
     */
    private void saveShare(String theme, String questionId) {
        HttpParam httpParam = new HttpParam("GET");
        String url = AppConfig.baseURL + "/api/appMessage/saveShare?questionId=" + questionId;
        httpParam.setUrl(url);
        ModelTask task = new ModelTask(httpParam, getActivity(), null, 3);
        task.setNeedShowDialog(true);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object value) {
                try {
                    JSONObject jsonObject = new JSONObject((String) value);
                    // optJSONObject returns null when there is no error object; the call on the
                    // next line then throws inside the try, and the reply is ignored.
                    JSONObject jsonObject1 = jsonObject.optJSONObject("error");
                    String err = jsonObject1.optString("err_code");
                    // Only an err_code of "0" hides the banner; any other reply leaves it showing.
                    if ("0".equals(err)) {
                        rlt_red.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {

            }

            @Override
            public void update(int loadedByte) {
            }
        });
        task.execute();
    }

    @Override
    public void onAttach(Activity activity) {
        // The androidx Fragment's onAttach(Context) calls this overload when the host is an
        // activity, so mCtx is set on attach on both paths.
        super.onAttach(activity);
        if (activity != null) {
            mCtx = activity;
        }
    }

    /**
     * Built anew on each showPop; eventBus uses its showing state to tell popup picks from bar
     * picks.
     */
    public PopupWindow mPopupWindow;

    /**
     * This falls back to the list held by SharingAreaActivity when initArea has not filled
     * mAreaListBean yet. With neither loaded no popup is shown.
     */
    public void showPop() {
        if (mAreaListBean == null) {
            mAreaListBean = SharingAreaActivity.mAreaListBean;
        }
        if (mAreaListBean == null) {
            ibtn_pop_gone.setVisibility(View.GONE);
            return;
        }
        mAreaSelect = false;
        mProvinceSelect = false;
        // The activity's static reference is the fallback inflater context while this fragment has
        // no activity.
        View view = LayoutInflater.from(getActivity() == null ? ShareAreaThemeActivity.activity : getActivity()).inflate(R.layout.pop_share, null);
        mTvArea = view.findViewById(R.id.tv_area);
        mTvTheme = view.findViewById(R.id.tv_theme);
        mTvProvince = view.findViewById(R.id.tv_province);
        mTvCity = view.findViewById(R.id.tv_city);
        // These labels are replaced a few lines below by the default or all-values, chosen by
        // mIsOnlySeeSelf.
        mTvArea.setText(mAreaName == null ? "请选择区域" : mAreaName);
        mTvProvince.setText(mProvince == null ? "请选择省份" : mProvince);
        mTvCity.setText(mCity == null ? "请选择城市" : mCity);

        final RadioGroup ra_group = (RadioGroup) view.findViewById(R.id.ra_group);
        RadioButton ra_share = (RadioButton) view.findViewById(R.id.ra_share);
        RadioButton ra_problem = (RadioButton) view.findViewById(R.id.ra_problem);
        // The click runs before the listeners are set, so it checks the share option without
        // changing type. Confirming without touching the radios therefore sets type to "2", even
        // when questions were shown before.
        ra_share.performClick();
        ra_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "2";
            }
        });
        ra_problem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "1";
            }
        });

        LinearLayout ll_theme = view.findViewById(R.id.ll_theme);
        ll_theme.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(getActivity(), WheelViewActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("theme", (Serializable) theme_list);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout ll_area = view.findViewById(R.id.ll_area);
        ll_area.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(getActivity(), WheelViewActivity.class);
                    intent.putExtra("type", "3");
                    intent.putExtra("area", mAreaListBean);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout ll_province = view.findViewById(R.id.ll_province);
        ll_province.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!mAreaSelect) {
                        ToastUtils.showShort("请先选择区域");
                        return;
                    }
                    Intent intent = new Intent(getActivity(), WheelViewActivity.class);
                    intent.putExtra("type", "4");
                    intent.putExtra("province", (Serializable) mAreaListBean.getList().get(mProVincePosition).getProvinceList());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout ll_city = view.findViewById(R.id.ll_city);
        ll_city.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!mProvinceSelect) {
                        ToastUtils.showShort("请先选择省份");
                        return;
                    }
                    Intent intent = new Intent(getActivity(), WheelViewActivity.class);
                    intent.putExtra("type", "5");
                    intent.putExtra("city", (Serializable) mAreaListBean.getList().get(mProVincePosition).getProvinceList().get(mCityPosition).getCityList());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
        final ImageView iv_select_personal = view.findViewById(R.id.iv_select_personal);
        // The switch image reflects the current mSubordinate value, so it keeps its state between
        // openings.
        if (mSubordinate.equals("0")) {//关闭状态
            iv_select.setImageResource(R.drawable.mars_screen_switch_off);
        } else {
            iv_select.setImageResource(R.drawable.mars_screen_switch_on);
        }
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
        // The switch changes only the labels and the flag; the filter values themselves change
        // when confirm is pressed.
        iv_select_personal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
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
        iv_select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // mSubordinate changes at once, so it applies to the next request even if the
                // popup is closed without confirm.
                if (mSubordinate.equals("0")) {
                    mSubordinate = "1";
                    iv_select.setImageResource(R.drawable.mars_screen_switch_on);
                } else {
                    mSubordinate = "0";
                    iv_select.setImageResource(R.drawable.mars_screen_switch_off);
                }
            }
        });

        Button btn_sure = view.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked radio decides the kind; if neither id matches, type keeps its value.
                switch (ra_group.getCheckedRadioButtonId()) {
                    case R.id.ra_share:
                        type = "2";
                        break;
                    case R.id.ra_problem:
                        type = "1";
                        break;
                }
                // With the only-self switch on, the list's defaults replace any area, province or
                // city picked earlier; with it off, the picks that eventBus already stored stay in
                // effect.
                if (mIsOnlySeeSelf) {
                    mArea = mAreaListBean.getDefaultAreaId();
                    mProvince = mAreaListBean.getDefaultProvince();
                    mCity = mAreaListBean.getDefaultCity();
                }
                mPopupWindow.dismiss();
                ibtn_pop_gone.setVisibility(View.GONE);
                // autoRefresh goes through onRefresh, so the new filters load from page 1.
                refresh.autoRefresh();
            }
        });

        Button btn_retry = view.findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the filters back to their start: no theme, the share kind, the area list's
                // all-values and the subordinate switch off.
                themeBeanId = "";
                type = "2";
                mArea = mAreaListBean.getAllAreaId();
                mProvince = mAreaListBean.getAllProvince();
                mCity = mAreaListBean.getAllCity();
                mSubordinate = "0";
                mPopupWindow.dismiss();
                ibtn_pop_gone.setVisibility(View.GONE);
                refresh.autoRefresh();
            }
        });

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches can close the popup; the
        // transparent colour keeps it invisible.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.showAsDropDown(ibtn_share);
    }

    /**
     * Type codes match the extras sent to WheelViewActivity: 1 is share or question, 2 theme, 3
     * area, 4 province and 5 city. Every tab is registered, so only the shown tab, whose bar or
     * popup opened the wheel, takes the pick. A pick made in the filter popup shows on its
     * m-prefixed text views (created in showPop) and its confirm button reloads; a pick made on
     * the filter bar shows on the bar and reloads at once.
     */
    @Subscribe
    public void eventBus(ResultBean bean) {
        if (!getUserVisibleHint()) {
            return;
        }
        // The popup's showing state decides whether a pick updates the popup labels and waits for
        // confirm, or updates the bar and reloads.
        boolean inPop = mPopupWindow != null && mPopupWindow.isShowing();
        if (bean.getType().equals("1")) {
            // A pick named "提问" switches to the question kind and any other name to shares;
            // initTag reloads by itself.
            initTag("提问".equals(bean.getName()) ? tvw_question : tvw_share);
        } else if (bean.getType().equals("2")) {
            (inPop ? mTvTheme : tv_theme).setText(bean.getName());
            themeBeanId = bean.getId();
        } else if (bean.getType().equals("3")) {
            mAreaSelect = true;
            // The area's position is stored for the province picker. Picking the third area stores
            // 2, and the province picker then lists getList().get(2).getProvinceList().
            mProVincePosition = bean.getPosition();
            mAreaName = bean.getName();
            (inPop ? mTvArea : tv_area).setText(bean.getName());
            mArea = bean.getId();
        } else if (bean.getType().equals("4")) {
            mProvinceSelect = true;
            // The province's position is stored for the city picker, which looks the city list up
            // under the area stored above.
            mCityPosition = bean.getPosition();
            (inPop ? mTvProvince : tv_province).setText(bean.getName());
            mProvince = bean.getName();
        } else if (bean.getType().equals("5")) {
            (inPop ? mTvCity : tv_city).setText(bean.getName());
            mCity = bean.getName();
        }
        // Kind picks are left out because initTag has already started the reload.
        if (!inPop && !bean.getType().equals("1")) {
            refresh.autoRefresh();
        }
    }

    /**
     * Forwards to the host only while it is attached; onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener, or attaching throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Both references are dropped so this fragment holds no detached activity; mCtx is set
        // again on the next attach.
        mCtx = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration that initBroadcast made on the activity, so it needs
        // the same activity still attached.
        getActivity().unregisterReceiver(receiver);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 隐藏虚拟键盘
     */
    protected void hideSoftInput(View v) {
        // The keyboard is hidden through the window token of the given view, so the view must be
        // attached to a window.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 显示虚拟键盘
     */
    protected void showSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.RESULT_SHOWN);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Loads the area tree and sets the filters to its all-values. The bar's city and province
     * labels instead show the list's defaults when they exist. On success it starts the refresh
     * that sends the first request with those filters.
     */
    private void initArea() {
        mProgressAlertUtil.showDialog();
        HttpParam httpParam = new HttpParam("GET");
        httpParam.setLoadLocal(true);
        String path = AppConfig.baseURL + "/api/appMessage/getAreaList";
        httpParam.setUrl(path);
        ModelTask task = new ModelTask(httpParam, getActivity(), null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object value) {
                mProgressAlertUtil.dismissDialog();
                System.out.println("value =" + value.toString());
                try {
                    JSONObject jsonObject = new JSONObject(value.toString());
                    // obj is read as a string and parsed by Gson into the bean, so its fields come
                    // from the names in that JSON object.
                    String obj = jsonObject.optString("obj");
                    Gson gson = new Gson();
                    mAreaListBean = gson.fromJson(obj, ShareAreaListBean.class);
                    mCity = mAreaListBean.getAllCity();
                    mProvince = mAreaListBean.getAllProvince();
                    mArea = mAreaListBean.getAllAreaId();
                    mAreaName = mAreaListBean.getAllAreaName();
                    if (mAreaListBean.getDefaultCity() != null) {
                        tv_city.setText(mAreaListBean.getDefaultCity());
                    }
                    if (mAreaListBean.getDefaultProvince() != null) {
                        tv_province.setText(mAreaListBean.getDefaultProvince());
                    }
                    // This refresh runs only when parsing succeeded; after a failure the list
                    // keeps whatever the first direct load returned.
                    refresh.autoRefresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException exception) {
                // The dialog is dismissed on both outcomes before anything else, so a failure
                // never leaves it showing.
                mProgressAlertUtil.dismissDialog();

                if (!StringUtil.isEmpty(exception.getErrorMessage()) && exception.getErrorMessage().equals("登录失效，请重新登录！")) {
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setString("TorriNo", "login_time", "");
                    SharedPreferUtil.setString("TorriNo", "access_token", "");
                    SharedPreferUtil.setString("TorriNo", "alias", "");

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

            }

            @Override
            public void update(int loadedByte) {
            }
        });
        task.executeOnExecutor(ModelTask.THREAD_POOL_EXECUTOR);
    }

    // 自定义QQ分享回调接口
    private IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {

        }

        // Success and error each show a short toast; cancelling shows nothing.
        @Override
        public void onComplete(Object response) {
            showToastShort("分享成功");
        }

        @Override
        public void onError(UiError e) {
            showToastShort("分享失败");
        }
    };

    @Override
    public void onShare(ItemTheme theme) {
        // The share link is built from the item id, and the theme name and theme id come from its
        // nested appAskManageid object. The content is decoded from unicode escapes before it is
        // shown.
        String path = AppConfig.baseURL + "/api/appMessage/shareDetail?questionid=" + theme.id;
        showShare(theme.appAskManageid.askthemename, StringUtil.decodeUnicode(theme.questioncontent), path, theme.appAskManageid.id, theme.id, false);
    }

    private void showShare(String title, String content, String path, String id, String questionId, boolean isRedShare) {
        // A popup that is still showing is closed first. The new one is kept in sharePopwin, where
        // the broadcast receiver later reads its theme and question ids.
        if (sharePopwin != null && sharePopwin.isShowing()) {
            sharePopwin.dismiss();
            sharePopwin = null;
        }
        sharePopwin = new SharePopwinView(getActivity());
        sharePopwin.setTitle(title);
        sharePopwin.setContent(content);
        sharePopwin.setUrl(path);
        sharePopwin.setThemeId(id);
        sharePopwin.setQuestionId(questionId);
        sharePopwin.setIsRedShare(isRedShare);

        sharePopwin.setQQShareListener(qqShareListener);
        // The popup is anchored to the floating button, whatever triggered the share.
        sharePopwin.showView(ibtn_btn);
    }

}

/*
 * Shows the user's own replies as a paged list with pull-to-refresh and load-more. onCreate builds
 * the views, wires the listeners, then binds an empty list to the adapter and asks the
 * RefreshLayout to auto-refresh. The refresh callback resets pageIndex to 1 and load-more
 * increments it, and both call initDetail, which sends a GET for that page. Its callback either
 * replaces or appends to my_reply_list, which is changed in place and followed by
 * notifyDataSetChanged. pageIndex is shared between the listener and the callbacks, and a
 * session-expired failure clears stored login data and opens LoginActivity.
 */
package com.torriNo.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelin.frame.activity.ActivityHistory;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.components.refreshLayout.RefreshLayout;
import com.torriNo.components.refreshLayout.RefreshListener;
import com.torriNo.components.refreshLayout.base.DefaultFooterView;
import com.torriNo.components.refreshLayout.base.DefaultHeadView;
import com.torriNo.main.LoginActivity;
import com.torriNo.me.adapter.SharingMyReplyAdapter;
import com.torriNo.me.model.ItemTheme;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.GsonUtil;
import com.torriNo.utils.SharedPreferUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的评论
 */
public class MyReplySharingActivity extends CommonActivity implements View.OnClickListener {

    /**
     * initDetail appends page_size and page_no to this as query parameters.
     */
    private static final String URL_REPLY = AppConfig.baseURL + "/api/appMessage/getReplyDate";

    private ImageButton ibtnLeft;               // 返回按钮
    private TextView tvTopTitle;                // 标题

    private RefreshLayout refresh;              // 刷新控件
    private ListView lvw_list;                  // 列表控件
    private View view_no_reply;                 // 无评论视图
    private TextView tvw_content;               // 无评论
    private List<ItemTheme> my_reply_list;      // 我的评论集合
    private SharingMyReplyAdapter replyAdapter; // 评论适配器
    /**
     * Sent as page_size, and also the last-page test: a page with fewer items than this turns
     * load-more off.
     */
    private int pageSize = 10;                  // 条目数量
    /**
     * 1-based. onRefresh sets it to 1, onRefreshLoadMore increments it before the request, and
     * fail steps it back after a failed load-more, so the next load-more asks for the same page
     * again.
     */
    private int pageIndex = 1;                  // 第几页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_my_reply);

        // initView must run first, because initEvent and initData use the fields it assigns.
        initView();
        initEvent();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView() {

        // Inflated with no parent and added below as a ListView header. It is added in initView,
        // before initData calls setAdapter.
        View view = LayoutInflater.from(this).inflate(R.layout.view_share_line,null);

        ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTopTitle.setText("我的评论");
        lvw_list = (ListView) findViewById(R.id.lvw_list);
        lvw_list.addHeaderView(view);
        refresh = (RefreshLayout) findViewById(R.id.refresh);
        view_no_reply = findViewById(R.id.view_no_reply);
        tvw_content = (TextView) findViewById(R.id.tvw_content);

        // Both indicators get the same light grey background before they are attached to the
        // RefreshLayout.
        DefaultHeadView headView = new DefaultHeadView(this);
        DefaultFooterView footerView = new DefaultFooterView(this);
        headView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        footerView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        refresh.setHeaderView(headView);
        refresh.setFooderView(footerView);
    }

    private void initEvent() {
        ibtnLeft.setOnClickListener(this);
        refresh.setRefreshListener(refreshListener);    // 设置刷新接口回调
    }

    private void initData() {
        tvw_content.setText("暂无评论");
        my_reply_list = new ArrayList<>();
        refresh.setAllowLoadMore(true);
        replyAdapter = new SharingMyReplyAdapter(this, my_reply_list);
        lvw_list.setAdapter(replyAdapter);

        // The adapter is already bound, so the first page's results have a list to land in.
        refresh.autoRefresh();
    }

    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // A refresh always restarts at page 1, so the success callback clears the old rows
            // before adding new ones.
            pageIndex = 1;
            initDetail();
        }

        @Override
        public void onRefreshLoadMore(RefreshLayout refreshLayout) {
            pageIndex++;
            initDetail();
        }
    };

    @Override
    public void onClick(View view) {
        if (view == ibtnLeft) {
            finish();
        }
    }

    /**
     * 初始化界面数据
     */
    private void initDetail() {
        // For example, the second load-more after a refresh gives
        // "…/getReplyDate?page_size=10&page_no=3".
        String url = URL_REPLY + "?page_size=" + pageSize + "&page_no=" + pageIndex;
        HttpParam httpParam = new HttpParam("GET");
        httpParam.setUrl(url);

        ModelTask modelTask = new ModelTask(httpParam, this, null, 3);
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object result) {
                Log.e("value", result.toString());
                try {
                    // Both indicators are ended whichever one started the request. Load-more is
                    // turned back on here and may be turned off again below.
                    refresh.completeRefresh();
                    refresh.completeLoadMore();
                    refresh.setAllowLoadMore(true);

                    // Hidden before parsing. It is shown again only when page 1 comes back empty.
                    view_no_reply.setVisibility(View.GONE);
                    JSONObject json = new JSONObject(result.toString());
                    // The response must hold a "list" array. If it is missing, a JSONException
                    // goes to the catch below and the list is left unchanged.
                    String str = json.getJSONArray("list").toString();
                    List<ItemTheme> mylist = GsonUtil.getGsonList(str, ItemTheme.class);
                    if (mylist != null && mylist.size() > 0) {
                        // The old rows are cleared only inside the non-empty branch, so a refresh
                        // replaces them only when it returns data.
                        if (pageIndex == 1) {
                            my_reply_list.clear();
                        }
                        // For example, 7 items on a page with pageSize 10 marks the last page, so
                        // no further load-more is offered.
                        if (mylist.size() < pageSize) {
                            refresh.setAllowLoadMore(false);
                        }
                        my_reply_list.addAll(mylist);
                        replyAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page shows the empty view only on page 1. Later pages just stop
                        // load-more, and pageIndex keeps the empty page's number.
                        if (pageIndex == 1) {
                            view_no_reply.setVisibility(View.VISIBLE);
                        }
                        refresh.setAllowLoadMore(false);
                    }
                } catch (Exception e) {
                    // Parse errors are logged and swallowed. The refresh indicators were already
                    // completed at the top of the try block.
                    Log.e("Exception", e.toString() + "");
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException ex) {
                Log.e("fail", ex.toString() + "");
                // Undoes the increment from onRefreshLoadMore. Page 1 stays at 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                refresh.completeRefresh();
                refresh.completeLoadMore();
                // Only this exact server message triggers re-login. It clears the activity
                // history, resets the stored question draft, login time, access token and alias in
                // the "TorriNo" preferences, then starts LoginActivity.
                if (!StringUtil.isEmpty(ex.getErrorMessage()) && ex.getErrorMessage().equals("登录失效，请重新登录！")) {
                    ActivityHistory.removeAll();
                    SharedPreferUtil.setBoolean("TorriNo", "question_type", false);
                    SharedPreferUtil.setString("TorriNo", "question_theme_id", "");
                    SharedPreferUtil.setString("TorriNo", "question_content", "");
                    SharedPreferUtil.setString("TorriNo", "question_theme_desc", "");
                    SharedPreferUtil.setString("TorriNo", "question_path", "");
                    SharedPreferUtil.setString("TorriNo", "login_time", "");
                    SharedPreferUtil.setString("TorriNo", "access_token", "");
                    SharedPreferUtil.setString("TorriNo", "alias", "");
                    Intent intent = new Intent(MyReplySharingActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void update(int updateProgress) {

            }
        });
        // Runs on the thread-pool executor instead of the serial executor that plain execute uses.
        modelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}

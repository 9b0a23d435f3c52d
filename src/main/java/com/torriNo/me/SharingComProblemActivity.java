/*
 * Shows a paged list of common questions loaded from the server and lets the user share any of
 * them through a popup. The refresh layout's listener sets pageIndex and calls initThemeData,
 * which posts the request and, on success, replaces or extends con_list (the same list the adapter
 * renders) before notifying the adapter. A failed page rolls pageIndex back, and a login-expired
 * failure wipes stored login and question values before opening the login screen. Share taps on
 * rows come back through onShare, which builds a fresh SharePopwinView, and onActivityResult
 * forwards results to that popup.
 */
package com.torriNo.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.torriNo.components.SharePopwinView;
import com.torriNo.components.refreshLayout.RefreshLayout;
import com.torriNo.components.refreshLayout.RefreshListener;
import com.torriNo.components.refreshLayout.base.DefaultFooterView;
import com.torriNo.components.refreshLayout.base.DefaultHeadView;
import com.torriNo.main.LoginActivity;
import com.torriNo.me.adapter.SharingAreaAdapter;
import com.torriNo.me.model.ItemTheme;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.GsonUtil;
import com.torriNo.utils.SharedPreferUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registered as the adapter's share listener; as a click listener it only reacts to the back
 * button.
 */
public class SharingComProblemActivity extends CommonActivity implements View.OnClickListener, SharingAreaAdapter.ShareListener {

    private ImageButton ibtn_left;
    private TextView tvTopTitle;
    private RefreshLayout refresh;
    private ListView lvw_list;

    private SharingAreaAdapter adapter;
    /**
     * This is the same list instance handed to the adapter in initData; the task callback changes
     * it in place, so reassigning it would cut the adapter off from new data.
     */
    private List<ItemTheme> con_list;
    /**
     * Kept after showing so onActivityResult can reach the popup that started the share.
     */
    private SharePopwinView sharePopwin;

    private int pageSize = 10;
    /**
     * One-based page number, shared by the refresh listener and the task callbacks.
     */
    private int pageIndex = 1;

    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefreshLoadMore(RefreshLayout refreshlayout) {
            // Advanced before the request and decremented if the load fails, so a failed page 3
            // leaves pageIndex at 2 and the next load-more asks for page 3 again.
            pageIndex++;
            initThemeData();
        }

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            pageIndex = 1;
            // Load-more is switched off when a page comes back empty, so a full refresh turns it
            // back on.
            refresh.setAllowLoadMore(true);
            initThemeData();
        }
    };

    /**
     * Handed to each share popup; success and error show a toast, while a cancel is silent.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing_com_problem);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        // Inflated without a parent and added as a list header below, so it scrolls with the rows.
        View view = LayoutInflater.from(this).inflate(R.layout.view_share_line, null);
        ibtn_left = (ImageButton) findViewById(R.id.ibtn_left);
        ibtn_left.setVisibility(View.VISIBLE);
        tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        refresh = (RefreshLayout) findViewById(R.id.refresh);
        lvw_list = (ListView) findViewById(R.id.lvw_list);

        tvTopTitle.setText("常见问题");

        DefaultHeadView headView = new DefaultHeadView(this);
        DefaultFooterView footView = new DefaultFooterView(this);
        headView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        footView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        refresh.setHeaderView(headView);
        refresh.setFooderView(footView);

        // This runs in initView, which onCreate calls before initData sets the adapter; older
        // Android versions reject addHeaderView once an adapter is set.
        lvw_list.addHeaderView(view);
    }

    private void initEvent() {
        tvTopTitle.setOnClickListener(this);
        ibtn_left.setOnClickListener(this);
        refresh.setRefreshListener(refreshListener);
    }

    private void initData() {
        con_list = new ArrayList<>();
        adapter = new SharingAreaAdapter(this, con_list, "");
        adapter.setShareListener(this);
        lvw_list.setAdapter(adapter);
        refresh.setAllowLoadMore(true);
        // initThemeData is only reached through refreshListener, so the first page depends on this
        // automatic refresh rather than on a direct call.
        refresh.autoRefresh();
    }

    @Override
    public void onClick(View view) {
        if (view == ibtn_left) {
            finish();
        }
    }

    @Override
    public void onShare(ItemTheme itemTheme) {
        // The theme name becomes the title and the Unicode-decoded question text becomes the body.
        // The theme id and the row's own id are passed along, and the red-share flag is always
        // false from this screen.
        showShare(itemTheme.appAskManageid.askthemename, StringUtil.decodeUnicode(itemTheme.questioncontent), itemTheme.appAskManageid.id, itemTheme.id, false);
    }

    private void showShare(String title, String content, String theme_id, String id_subId, boolean isRedShare) {
        // The row id alone selects the shared page; for id "42" the link is baseURL followed by
        // "/business/appAskQuestionManage!shareDetail.action?id=42".
        String path = AppConfig.baseURL + "/" + "business/appAskQuestionManage!shareDetail.action?id=" + id_subId;

        // A popup still on screen is dismissed before it is replaced; a hidden one is simply
        // overwritten.
        if (sharePopwin != null) {
            if (sharePopwin.isShowing()) {
                sharePopwin.dismiss();
                sharePopwin = null;
            }
        }

        sharePopwin = new SharePopwinView(this);
        sharePopwin.setTitle(title);
        sharePopwin.setContent(content);
        sharePopwin.setUrl(path);
        sharePopwin.setThemeId(theme_id);
        sharePopwin.setQuestionId(id_subId);
        sharePopwin.setIsRedShare(isRedShare);
        sharePopwin.setQQShareListener(qqShareListener);

        sharePopwin.showView(ibtn_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are forwarded only while a popup exists, since the share flow runs inside it.
        if (sharePopwin != null) {
            sharePopwin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**获取分享列表信息*/
    private void initThemeData() {
        // The fixed page size and the faq flag are sent with each page; pageIndex 2 gives
        // "page_size=10&page_no=2&faq=1".
        String path = AppConfig.baseURL + "/" + "api/appMessage/getQuestionArea?page_size=" + pageSize + "&page_no=" + pageIndex + "&faq=" + 1;
        HttpParam action = new HttpParam("POST");
        action.setLoadLocal(true);
        action.setUrl(path);
        // No model class is given here, so success reads its argument through toString and parses
        // the JSON itself.
        ModelTask task = new ModelTask(action, this, null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object date) {
                try {
                    // Both indicators are stopped because the same callback serves a pull refresh
                    // and a load-more.
                    refresh.completeRefresh();
                    refresh.completeLoadMore();

                    JSONObject json_data = new JSONObject(date.toString());
                    // A response without a "list" array throws here and ends in the catch, which
                    // reports a load failure.
                    String JSONArray = json_data.getJSONArray("list").toString();
                    List<ItemTheme> list = GsonUtil.getGsonList(JSONArray, ItemTheme.class);

                    // A null or empty page marks the end: load-more is disabled and nothing is
                    // cleared, so on page 1 the earlier rows stay visible.
                    if (list != null && list.size() > 0) {
                        // Page 1 replaces the rows; later pages append to them.
                        if (pageIndex == 1) {
                            con_list.clear();
                        }
                        con_list.addAll(list);

                    } else {
                        refresh.setAllowLoadMore(false);
                    }

                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // This is the same rollback as in fail, so a page that could not be parsed is
                    // requested again on the next load-more.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    showToastShort("数据加载失败");
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                refresh.completeRefresh();
                refresh.completeLoadMore();
                if (pageIndex > 1) {
                    pageIndex--;
                }

                // Login expiry is detected by an exact match on the server message; any other
                // failure only stops the indicators and rolls back the page.
                if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
                    ActivityHistory.removeAll();
                    // The cached question draft values and the stored token, alias and login time
                    // are cleared under the "TorriNo" preferences before the login screen opens.
                    SharedPreferUtil.setBoolean("TorriNo", "question_type", false);
                    SharedPreferUtil.setString("TorriNo", "question_theme_id", "");
                    SharedPreferUtil.setString("TorriNo", "question_content", "");
                    SharedPreferUtil.setString("TorriNo", "question_theme_desc", "");
                    SharedPreferUtil.setString("TorriNo", "question_path", "");
                    SharedPreferUtil.setString("TorriNo", "login_time", "");
                    SharedPreferUtil.setString("TorriNo", "access_token", "");
                    SharedPreferUtil.setString("TorriNo", "alias", "");

                    Intent intent = new Intent(SharingComProblemActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void update(int progress) {

            }
        });
        // The thread pool executor lets this request run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}

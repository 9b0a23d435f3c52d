/*
 * Course search screen that sends a keyword, submitted with the keyboard's search action, as a
 * paged GET request. Each page of results is shown, or appended, through one SearchContentAdapter,
 * and pull-up loading fetches the next page. showAdapter and showSearchContent are view callbacks
 * that replace the list's adapter with suggestion chips or a category listing. Tapping a chip
 * calls searchContent, and an "id" extra starts that category listing. mCurrentPage,
 * mSearchContent and mSearchContentAdapter are shared by the submit handler, the load-more
 * listener and the network callbacks. A null adapter marks that the next result is a first page.
 */
package com.torriNo.coursesearch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Click;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Head;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.renrelin.frame.activity.ActivityHistory;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.coursesearch.adapter.SearchAdapter;
import com.torriNo.coursesearch.adapter.SearchContentAdapter;
import com.torriNo.coursesearch.adapter.SearchContentAdapter2;
import com.torriNo.coursesearch.bean.NewSearchBean;
import com.torriNo.coursesearch.bean.SearchBean;
import com.torriNo.coursesearch.iview.ISearchView;
import com.torriNo.coursesearch.presenter.SearchPresenter;
import com.torriNo.curriculum.bean.BannerListBean2;
import com.torriNo.genneral.base.BaseActivity;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.genneral.config.URLConfig;
import com.torriNo.main.LoginActivity;
import com.torriNo.utils.GsonUtil;
import com.torriNo.utils.SharedPreferUtil;
import com.torriNo.view.CustomerFooter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Head(R.layout.activity_search_head)
@Layout(R.layout.activity_search)
public class SearchActivity extends BaseActivity<SearchPresenter> implements ISearchView {
    private Context mContext;
    @Id(R.id.re_none)
    private RelativeLayout re_none;
    @Id(R.id.et)
    private EditText et;
    @Click("back")
    @Id(R.id.act_search_back)
    private TextView act_search_back;
    @Id(R.id.act_search_listview)
    private ListView act_search_listview;

    @Id(R.id.tv_course_num)
    private TextView tv_course_num;

    @Id(R.id.ll_content)
    private LinearLayout ll_content;

    @Id(R.id.act_login_xfv)
    private XRefreshView xRefreshView;

    /**
     * Null means no page of the current keyword has been shown yet, so showSearchResult treats the
     * next result as a first page and builds a new adapter instead of appending.
     */
    private SearchContentAdapter mSearchContentAdapter;    //接口返回搜索内容的适配器
    /**
     * Passed unchanged to every presenter.searchContent call.
     */
    private String mType = "1";
    /**
     * Page of the latest request, starting at 1; it is raised before each load-more and lowered
     * again when that request fails.
     */
    private int mCurrentPage = 1;
    /**
     * Taken from the "id" extra, or empty when it is absent; a non-empty value starts a listing in
     * initView and is also sent with chip searches.
     */
    private String mId = "";
    private View mNoMoreView;    //到底啦的布局
    /**
     * Kept so that load-more requests repeat the same keyword and the result adapter can highlight
     * it.
     */
    private String mSearchContent;    //搜索的内容

    @Override
    public void initView() {
        initXrv();
        mContext = this;
        // Inflated once and reused, so removeFooterView in showSearchResult can remove this same
        // view before it is added again.
        mNoMoreView = LayoutInflater.from(this).inflate(R.layout.no_more, null);
        presenter.getAdapter(this);
        act_search_listview.addHeaderView(new ViewStub(this));
        act_search_listview.addFooterView(new ViewStub(this));
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action is consumed even when the field is empty; any other action is
                // left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String et_search_input = et.getText().toString().trim();
                    if (et_search_input == null || "".equals(et_search_input)) {
                        Toast.makeText(mContext, "请先输入查找内容", Toast.LENGTH_SHORT).show();
                    } else {
                        // A new keyword restarts at page 1 and drops the old adapter, so its first
                        // page replaces the list rather than being appended.
                        mCurrentPage = 1;
                        xRefreshView.setPullLoadEnable(true);
                        mSearchContentAdapter = null;
                        mSearchContent = et_search_input;
                        search(mSearchContent, mCurrentPage);
                    }
                    return true;
                }
                return false;
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            String id = intent.getStringExtra("id");
            // A missing extra is treated as empty, which skips the initial listing.
            mId = id == null ? "" : id;
            if (!mId.equals("")) {
                presenter.searchContent("", mType, mId, mCurrentPage);
            }
        }

    }

    @Override
    public void showAdapter(List<SearchBean> searchBeans) {
        tv_course_num.setVisibility(View.GONE);
        // A null or empty list leaves the current adapter in place.
        if (searchBeans != null && searchBeans.size() > 0) {
            act_search_listview.setAdapter(new SearchAdapter(this, searchBeans));
        }
    }

    /**
     * Hides the soft keyboard using the clicked view's window token before closing the screen.
     */
    public void back(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        this.finish();
    }

    /**
     * Puts the tapped text in the field with the cursor at its end and resets paging like the
     * keyboard search, but this path goes through the presenter, not search().
     */
    public void searchContent(String s) {
        et.setText(s);
        et.setSelection(s.length());
        mCurrentPage = 1;
        mSearchContent = s;
        xRefreshView.setPullLoadEnable(true);
        mSearchContentAdapter = null;
        presenter.searchContent(s, mType, mId, mCurrentPage);
    }

    /**
     * Courses of the category given by the "id" extra, one page, shown like the category screen's
     * list.
     */
    @Override
    public void showSearchContent(List<BannerListBean2> bannerListBean2s, int kk) {
        // This listing is a single page, so pull-up loading is turned off.
        xRefreshView.setPullLoadEnable(false);
        if (bannerListBean2s == null) {
            re_none.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
        } else {
            re_none.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
            act_search_listview.setAdapter(new SearchContentAdapter2(this, bannerListBean2s, false));
        }
    }

    /**
     * Requests one page of 10 items matching content on the thread-pool executor, so it can run
     * alongside other tasks; parsed results go to showSearchResult.
     */
    private void search(String content, int currentPage) {
        HttpParam httpParam = new HttpParam("GET");
        httpParam.setLoadLocal(true);
        // The page size of 10 must match the size-10 checks in showSearchResult, which treat any
        // shorter page as the last one.
        httpParam.setUrl(AppConfig.baseURL + URLConfig.url_getOnlinecoursePagelist + "?page_no=" + currentPage + "&page_size=10&commonName=" + content);
        // The saved access token is sent with each request; an expired session is detected in
        // fail().
        httpParam.setParam("access_token", SharedPreferUtil.getString("TorriNo", "access_token"));
        ModelTask task = new ModelTask(httpParam, this, null, 3);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void update(int id) {

            }

            @Override
            public void success(Object obj) {
                JSONObject jsONObject = null;
                try {
                    // Expects an object with a "list" array. On a parse failure the error is
                    // logged and showSearchResult gets null.
                    jsONObject = new JSONObject(obj.toString());
                    JSONArray jsonArray = jsONObject.getJSONArray("list");
                    List<NewSearchBean> mList = GsonUtil.getGsonList(jsonArray.toString(), NewSearchBean.class);
                    showSearchResult(mList);
                } catch (Exception e) {
                    e.printStackTrace();
                    showSearchResult(null);
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException excp) {
                // Only this exact server message counts as an expired session. A failed load-more
                // stops its indicator and steps the page back.
                if (mSearchContentAdapter != null) {
                    mCurrentPage--;
                    xRefreshView.stopLoadMore();
                }
                if(!StringUtil.isEmpty(excp.getErrorMessage())){
                    if(excp.getErrorMessage().equals("登录失效，请重新登录！")){
                        // Clears the activity stack, the stored question values and the login
                        // values, then opens the login screen.
                        ActivityHistory.removeAll();
                        SharedPreferUtil.setBoolean("TorriNo", "question_type", false);
                        SharedPreferUtil.setString("TorriNo", "question_theme_id", "");
                        SharedPreferUtil.setString("TorriNo", "question_content", "");
                        SharedPreferUtil.setString("TorriNo", "question_theme_desc", "");
                        SharedPreferUtil.setString("TorriNo", "question_path", "");

                        SharedPreferUtil.setString("TorriNo", "login_time", "");
                        SharedPreferUtil.setString("TorriNo", "access_token", "");
                        SharedPreferUtil.setString("TorriNo", "alias", "");
                        Intent intent = new Intent(SearchActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showSearchResult(final List<NewSearchBean> mList) {
        // Removed first so the footer is never attached twice; it is added back below only when
        // the list has reached its end.
        act_search_listview.removeFooterView(mNoMoreView);
        if (mSearchContentAdapter == null) { //第一次加载
            if (mList == null) {
                tv_course_num.setText("共有" + 0 + "门相关课程");
                xRefreshView.setPullLoadEnable(false);
                re_none.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.GONE);
            } else {
                // A first page with fewer than 10 items is also the last: for 7 items the end
                // footer shows and pull-up loading is disabled, while exactly 10 keeps loading
                // enabled.
                if (mList.size() < 10) {
                    act_search_listview.addFooterView(mNoMoreView);
                    xRefreshView.setPullLoadEnable(false);
                } else {
                    xRefreshView.setPullLoadEnable(true);
                }
                tv_course_num.setVisibility(View.GONE);
                tv_course_num.setText("共有" + mList.size() + "门相关课程");
                re_none.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
                mSearchContentAdapter = new SearchContentAdapter(this, mList, mSearchContent);
                act_search_listview.setAdapter(mSearchContentAdapter);
            }
        } else {   //根据搜索内容加载更多的
            // On load-more, a failed parse also ends paging: the end footer is shown and loading
            // is disabled.
            if (mList == null) {    //后台接口未返回数据(获取失败))
                act_search_listview.addFooterView(mNoMoreView);
                xRefreshView.setPullLoadEnable(false);
            } else {
                // Example: pages of 10 and then 4 give 14 rows, after which the footer appears and
                // loading stops.
                if (mList.size() < 10) {
                    mSearchContentAdapter.addData(mList); //原有的数据加上新数据
                    act_search_listview.addFooterView(mNoMoreView);
                    xRefreshView.setPullLoadEnable(false);
                } else {
                    mSearchContentAdapter.addData(mList); //原有的数据加上新数据
                }
            }
            // Ends the load-more indicator for every appended or failed page.
            xRefreshView.stopLoadMore();
        }
    }

    /**
     * 初始化xRefreshView相关
     */
    private void initXrv() {
        // Pull-up loading stays off until a first page of 10 results enables it; pull-down refresh
        // is not used on this screen.
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setPullRefreshEnable(false);
        CustomerFooter customerFooter = new CustomerFooter(this);
        xRefreshView.setCustomFooterView(customerFooter);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {//上拉加载更多
            @Override
            public void onRefresh() {
                super.onRefresh();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // The page is raised before the request, and fail() lowers it again if the request
                // fails, so the next pull asks for the same page.
                mCurrentPage = mCurrentPage + 1;
                search(mSearchContent, mCurrentPage);
            }
        });
    }
}

/*
 * Lists micro-course entries from the server ten per page, with keyword search, pull-to-refresh
 * and a load-more footer. The pageIndex field is the shared paging state: search and refresh reset
 * it to 1, and the footer increments it. loadData reads it to choose header or footer loading, and
 * its callbacks read it to decide whether to replace or append results. A broadcast receiver
 * toggles a red-dot badge, and a separate request fills the user's avatar. Tapping a row opens the
 * course intro screen unless the course is marked for PC study.
 */
package com.torriNo.mclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.BitmapManage;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.LoginActivity;
import com.torriNo.mclass.model.MclassCourse;
import com.torriNo.me.model.UserInfoModel;
import com.torriNo.utils.CommonActivity;
import com.torriNo.utils.GlideUtil;

import java.util.List;

public class MClassActivity extends CommonActivity implements View.OnClickListener {
    private static final String TAG = "MClassActivity";
    private ImageView iv_img, ivw_red_dot;
    private BitmapManage bitmapManage;
    private Button btn_right;
    private TextView tvTopTitle = null;
    private RefreshListView listView = null;
    private Adapter adapter = null;
    private EditText etSearch = null;
    private Button btnSearch = null;
    /**
     * 1-based page number sent as page_no; changed only by search, refresh, footer clicks and
     * failed page loads.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mclass);
        bitmapManage = BitmapManage.getInstance(this);
        initViews();
        loadUserInfo();
        initEvents();
        initBroadcast();
        // Initial load with an empty search term; pageIndex is still 1, so the header spinner
        // shows and the results replace the list.
        loadData("");
    }

    private void initViews() {
        iv_img = (ImageView) findViewById(R.id.iv_img);
        ivw_red_dot = (ImageView) findViewById(R.id.ivw_red_dot);
        iv_img.setVisibility(View.VISIBLE);
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setBackgroundResource(R.drawable.ibtn_tabbar_home_selector);
        etSearch = (EditText) findViewById(R.id.et_mclass_search);
        btnSearch = (Button) findViewById(R.id.btn_mclass_search);
        tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTopTitle.setText("微课");
        listView = (RefreshListView) findViewById(R.id.list_view);
        adapter = new Adapter();
        listView.setAdapter(adapter);
    }

    private void initEvents(){
        iv_img.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a new first-page query, but true is
                // returned for every action, so other editor actions are consumed too.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    pageIndex = 1;
                    loadData(etSearch.getText().toString().trim());
                }
                return true;
            }
        });
        listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadData(etSearch.getText().toString().trim());
            }
        });

        listView.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances before the request; fail rolls it back so the next footer click retries
                // the same page.
                pageIndex += 1;
                loadData(etSearch.getText().toString().trim());
            }
        });
    }

    /**
     * Registered here and unregistered in onDestroy, so the badge updates only while this activity
     * exists.
     */
    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("acton.show.myself.msg.red");
        registerReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("acton.show.myself.msg.red".equals(intent.getAction())) {
                // The extra is applied directly as a View visibility constant; when it is absent,
                // the dot is hidden.
                int status = intent.getIntExtra("isShow", View.GONE);
                ivw_red_dot.setVisibility(status);
            }
        }
    };

    private void loadData(String s){
        if (pageIndex == 1) {
            listView.showHeaderLoading();
        } else {
            listView.showFooterLoading();
        }
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        // With pageIndex 3 and the term abc, the query ends page_size=10&page_no=3&searchInfo=abc;
        // an empty term leaves searchInfo blank.
        String url = AppConfig.baseURL+"/app/salesWeike!getCourseList.action?page_size=10&page_no="+pageIndex+"&searchInfo="+s;
        param.setUrl(url);
        ModelTask task = new ModelTask(param, this, MclassCourse.class, 1);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object data) {
                // Hides the header spinner even after a footer load.
                listView.showHeaderDone();
                List<MclassCourse> list = (List<MclassCourse>) data;
                // Page 1 replaces the adapter's rows and warns when it is empty; later pages
                // append.
                if (pageIndex == 1) {
                    if(list.size()==0){
                        Toast.makeText(MClassActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    adapter.changeDatas(list);
                } else {
                    adapter.addDatas(list);
                }
                // A short page marks the end. With 25 results, pages 1 and 2 return 10 each and
                // page 3 returns 5, which hides the footer. If the total is an exact multiple of
                // 10, one extra empty page is fetched before the end is detected.
                if (list.size() < 10) {
                    listView.setOver(true);
                    listView.hiddenFooter();
                } else {
                    listView.setOver(false);
                    listView.showFooterMore();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                listView.showHeaderDone();
                // Rolling back the failed page keeps pageIndex pointing at the last page actually
                // shown.
                if (pageIndex > 1) {
                    pageIndex -= 1;
                }
                LogUtil.e(TAG, e.getErrorMessage());
                Toast.makeText(MClassActivity.this,e.getErrorMessage(),Toast.LENGTH_SHORT).show();
                // Only this exact error text (login expired, please log in again) opens
                // LoginActivity and then calls finishAll.
                if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
                    Intent intent = new Intent(MClassActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finishAll();
                }
            }

            @Override
            public void update(int progress) {
            }
        });
        // List requests run on the shared thread pool, unlike loadUserInfo's serial execute.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_right) {
            // Top-right and avatar taps post fixed message codes to the application's handler
            // instead of starting activities here.
            application.getHandler().sendEmptyMessage(4097);
        } else if (v == iv_img) {
            application.getHandler().sendEmptyMessage(1002);
        } else if (v == btnSearch) {
            pageIndex = 1;
            loadData(etSearch.getText().toString().trim());
        }
    }

    private void loadUserInfo(){
        HttpParam param = new HttpParam("GET");
        param.setLoadLocal(true);
        String url = AppConfig.baseURL+"/app/query!getUserInfo.action?";
        param.setUrl(url);
        ModelTask task = new ModelTask(param, this, UserInfoModel.class, 2);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object o) {
                UserInfoModel userInfoModel = (UserInfoModel) o;
                // The avatar URL is baseURL joined directly with the returned head path; a failed
                // request leaves the image view unchanged.
                String img_url = AppConfig.baseURL + userInfoModel.getUser_head();
                GlideUtil.initCircleImg(img_url,iv_img, R.drawable.ques_head_default,R.drawable.ques_head_default);
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
            }

            @Override
            public void update(int i) {
            }
        });
        task.setNeedShowDialog(false);
        task.execute();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing the registration made in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private class Adapter extends CommonListAdapter {
        private LayoutInflater layoutInflater = null;
        public Adapter() {
            layoutInflater = LayoutInflater.from(MClassActivity.this);
        }

        @Override
        public View bindView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // Reuses the tagged ViewHolder of a recycled row; otherwise it inflates a new row and
            // tags it.
            if (view != null && view.getTag() != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                viewHolder = new ViewHolder();
                view = layoutInflater.inflate(R.layout.item_mclass_list_view, viewGroup, false);
                viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.tvNew = (TextView) view.findViewById(R.id.tv_new);
                viewHolder.tvMust = (TextView) view.findViewById(R.id.tv_must);
                view.setTag(viewHolder);
            }
            MclassCourse model = (MclassCourse) list.get(i);
            // Row text is the course id, four spaces, then the name.
            viewHolder.tvName.setText(model.getCourseId() + "    " +model.getCourseName());
            // Flags are strings compared with "true"; INVISIBLE rather than GONE keeps the badge's
            // space in the layout.
            viewHolder.tvNew.setVisibility(model.getNewfore().equals("true") ? View.VISIBLE : View.INVISIBLE);
            viewHolder.tvMust.setVisibility(model.getCompulsory().equals("true") ? View.VISIBLE : View.INVISIBLE);
            // A new listener is bound on every bind because recycled rows show different courses.
            view.setOnClickListener(new IListener(model));
            return view;
        }

        class IListener implements View.OnClickListener {
            MclassCourse model;
            public IListener(MclassCourse model) {
                this.model = model;
            }
            @Override
            public void onClick(View v) {
                // Courses flagged gotoPC "true" only show a toast and never open the intro screen.
                if (!StringUtil.isEmpty(model.getGotoPC()) && (model.getGotoPC().equals("true"))) {
                    showToastShort("请到PC端学习！");
                    return;
                }
                Intent intent = new Intent(MClassActivity.this, MclassIntroActivity.class);
                // The intro screen receives the record id, not the displayed courseId, plus the
                // compulsory flag string.
                intent.putExtra("id", model.getId());
                intent.putExtra("compulsory", model.getCompulsory());
                startActivity(intent);
            }
        }

        class ViewHolder {
            TextView tvName, tvNew, tvMust;
        }
    }
}

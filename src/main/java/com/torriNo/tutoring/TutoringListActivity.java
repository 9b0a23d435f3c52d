/*
 * Shows a paged list of tutoring records, loaded from one of three endpoints picked by the "type"
 * intent extra. onCreate reads type and wires the views and listeners, and onResume loads page 1
 * each time the screen comes to the front. loadData sends a GET through a ModelTask. Its callback
 * replaces the adapter data on page 1 or appends it on later pages, and compares the result size
 * with PAGE_SIZE to decide whether more pages exist. Pull-down refresh, footer clicks and the
 * failure path all share the inherited pageIndex field. Tapping a row opens TutoringDetailActivity
 * and marks that row as read locally.
 */
package com.torriNo.tutoring;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.LoginActivity;
import com.torriNo.tutoring.models.TutoringModel;
import com.torriNo.utils.CommonActivity;

import java.util.List;

/**
 * 辅导记录列表
 */
public class TutoringListActivity extends CommonActivity implements View.OnClickListener {
    private final String TAG = "TutoringListActivity";

    private ImageButton ibtnLeft = null;
    private TextView tvTopTitle = null;
    private Button btnRight = null;

    private RefreshListView listView = null;
    private Adapter adapter = null;

    /**
     * Set once from the intent. It picks the title, the endpoint, whether the check icon is drawn
     * and whether the detail screen gets a "write" extra.
     */
    private int type = 1;// 1：上级经理的辅导记录  2：下属的辅导记录   3：本人的辅导记录
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Intent intent = getIntent();
        if(intent!=null){
            // A missing extra falls back to 1, so a bare launch shows the superior-manager list.
            type = intent.getIntExtra("type", 1);
        }

        initViews();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs after onCreate, so the first load happens here. Returning from the
        // detail screen reloads page 1 and drops any appended pages.
        pageIndex = 1;
        loadData(pageIndex);
    }

    private void initViews() {
        ibtnLeft = (ImageButton)findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        tvTopTitle = (TextView)findViewById(R.id.tv_top_title);
        if (type == 1) {
            tvTopTitle.setText("来自上级经理");
        }else if (type == 2) {
            tvTopTitle.setText("来自您的下属");
        }else {
            tvTopTitle.setText("辅导记录");
        }
        btnRight = (Button)findViewById(R.id.btn_right);
        btnRight.setVisibility(View.GONE);

        listView = (RefreshListView)findViewById(R.id.list_view);
        adapter = new Adapter();
        listView.setAdapter(adapter);
    }

    private void initEvents() {
        ibtnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadData(pageIndex);
            }
        });

        listView.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageIndex is advanced before the request. The fail callback rolls it back so the
                // next footer click asks for the same page again.
                pageIndex++;
                loadData(pageIndex);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v ==ibtnLeft) {
            finish();
        } else if(v == btnRight) {
            Intent intent = new Intent(this,AddTutoringActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 加载数据
     * @param pageIndex
     */
    private void loadData(final int pageIndex) {
        // Page 1 shows the header spinner and later pages show the footer spinner. Both are
        // settled in the task callbacks.
        if(pageIndex==1) {
            listView.showHeaderLoading();
        } else {
            listView.showFooterLoading();
        }

        HttpParam httpParam = new HttpParam("GET");
        httpParam.setLoadLocal(true);

        // The endpoint follows type, and page_no and page_size are appended. For example, type 2
        // on page 3 requests getStudentInfo?page_no=3&page_size=PAGE_SIZE.
        if(type==1){
            httpParam.setUrl(AppConfig.baseURL + "/api/counseling/getMyCounseling?page_no="+pageIndex+"&page_size="+PAGE_SIZE);
        }else if(type==2){
            httpParam.setUrl(AppConfig.baseURL + "/api/counseling/getStudentInfo?page_no="+pageIndex+"&page_size="+PAGE_SIZE);
        }else{
            httpParam.setUrl(AppConfig.baseURL + "/api/counseling/getMyAllCounseling?page_no="+pageIndex+"&page_size="+PAGE_SIZE);
        }

        ModelTask task = new ModelTask(httpParam,this,TutoringModel.class,1);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener (){

            @SuppressWarnings("unchecked")
            @Override
            public void success(Object content) {
                listView.showHeaderDone();
                // The task was built with TutoringModel.class, so the content is cast to a list of
                // that model.
                List<TutoringModel> datas = (List<TutoringModel>)content;
                // Page 1 replaces the data so a refresh does not duplicate rows. Later pages
                // append.
                if(pageIndex==1) {
                    adapter.changeDatas(datas);
                } else {
                    adapter.addDatas(datas);
                }
                // A short page means the end. With a page size of 10, 7 rows set over and hide the
                // footer. Exactly 10 rows keep the "more" footer, and if the next page then
                // returns 0 rows the footer is hidden.
                if(datas.size()<PAGE_SIZE) {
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
                // The parameter shadows the field, so the outer this is needed. Setting the field
                // to the failed page minus one lets a retry request the same page.
                if(pageIndex>1) {
                    TutoringListActivity.this.pageIndex = pageIndex - 1;
                    listView.showFooterMore();
                }
                LogUtil.e(TAG, e.getErrorMessage());
                // Only this exact server message sends the user to LoginActivity and closes every
                // activity through finishAll.
                if (!StringUtil.isEmpty(e.getErrorMessage())&&e.getErrorMessage().equals("登录失效，请重新登录！")) {
                    Intent intent = new Intent(TutoringListActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finishAll();
                }
            }

            @Override
            public void update(int value) {
            }
        });
        task.execute();
    }

    private class Adapter extends CommonListAdapter {
        private LayoutInflater layoutInflater = null;
        private HolderView holderView = null;
        public Adapter() {
            layoutInflater = LayoutInflater.from(TutoringListActivity.this);
        }

        @Override
        public View bindView(int position, View view, ViewGroup parent) {
            // A new row is inflated and its holder is tagged when no reusable view with a tag is
            // given. Otherwise the tagged holder is reused. The holderView field is only scratch
            // space for the current call.
            if(view==null||view.getTag()==null) {
                holderView = new HolderView();
                view = layoutInflater.inflate(R.layout.item_tutoring_list_view, parent,false);

                holderView.tvName = (TextView)view.findViewById(R.id.tv_name);
                holderView.tvTime = (TextView)view.findViewById(R.id.tv_time);
                holderView.ibtnCheck = (ImageButton)view.findViewById(R.id.ibtn_check);
                holderView.llt_all = (LinearLayout) view.findViewById(R.id.llt_all);
                holderView.tv_coach = (TextView) view.findViewById(R.id.tv_coach);
                holderView.tv_train_time = (TextView) view.findViewById(R.id.tv_train_time);
                view.setTag(holderView);
            } else {
                holderView = (HolderView)view.getTag();
            }

            TutoringModel model = (TutoringModel)list.get(position);
            holderView.tvName.setText(model.getCoachTheme());
            holderView.tvTime.setText("提交日期："+model.getSubmitDate());
            // The training date label also uses the submit date, cut to its first 11 characters.
            // This needs a date string at least 11 characters long.
            holderView.tv_train_time.setText("辅导/培训日期："+model.getSubmitDate().substring(0, 11));
            // A null or empty supervisor clears the text, so a recycled row does not keep the
            // previous row's name.
            if (model.getSupervisor()!=null&&!model.getSupervisor().equals("")) {
                holderView.tv_coach.setText("被辅导者姓名："+model.getSupervisor());
            }else {
                holderView.tv_coach.setText("");
            }
            // For type 3 the icon is never set, so it keeps whatever the item layout defines.
            if(type!=3) {
                // A status of "1" shows the active check icon. The click listener sets "1" when a
                // row is opened.
                if("1".equals(model.getStatus())) {
                    holderView.ibtnCheck.setImageResource(R.drawable.tutoring_check_act);
                } else {
                    holderView.ibtnCheck.setImageResource(R.drawable.tutoring_check_normal);
                }
            }
            // A fresh listener is made on each bind so a recycled row opens the model it currently
            // shows.
            holderView.llt_all.setOnClickListener(new Lisenter(model));
            return view;
        }

        private class HolderView {
            TextView tvName = null;
            TextView tvTime = null;
            TextView tv_coach = null;
            TextView tv_train_time = null;
            ImageButton ibtnCheck = null;
            LinearLayout llt_all = null;
        }
        private class Lisenter implements View.OnClickListener {
            private TutoringModel model = null;
            public Lisenter(TutoringModel model) {
                this.model = model;
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TutoringListActivity.this,TutoringDetailActivity.class);
                intent.putExtra("tutoringId", model.getId());
                intent.putExtra("type", type);
                if (type==1) {
                    // Only type 1 passes "write", parsed as an int. getWrite must hold a decimal
                    // integer string here, or parseInt throws.
                    intent.putExtra("write", Integer.parseInt(model.getWrite()));
                }
                startActivity(intent);
                // The row is marked read locally so its icon changes at once. The reload in
                // onResume later replaces it with server data.
                model.setStatus("1");
                adapter.notifyDataSetChanged();
            }
        }

    }
}

/*
 * A two-level picker for tutoring themes that reuses this same activity for both levels. Without a
 * themeId extra it lists coaching classes from getAppCoachList. Tapping a class opens either
 * TutoringAddThemeActivity (for "其他") or another instance of this activity with that class's id as
 * themeId. The second level lists that class's themes. Picking a theme returns themeName and
 * themeId with result -1 and finishes. onActivityResult passes any -1 result with data up one more
 * level, so the choice reaches the first caller.
 */
package com.torriNo.tutoring;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.torriNo.tutoring.models.TutoringThemeModel;
import com.torriNo.utils.CommonActivity;

import java.util.List;

/**
 *辅导主题
 */
public class TutoringThemeActivity extends CommonActivity implements View.OnClickListener {
    private final String TAG = "TutoringThemeActivity";
    private ImageButton ibtnLeft = null;
    private TextView tvTopTitle = null;
    private RefreshListView listView = null;
    private Adapter adapter = null;

    /**
     * A null value means the first (class) level. It picks the URL, whether button drawables are
     * removed, which text is shown and what a click does.
     */
    private String themeId = null;// 辅导主题id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Intent intent = getIntent();
        if (intent!=null) {
            themeId = intent.getStringExtra("themeId");
        }

        initViews();
        initEvents();

        // Loads once on creation. Refresh and footer clicks call loadData again.
        loadData(pageIndex);
    }

    private void initViews() {
        ibtnLeft = (ImageButton)findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        tvTopTitle = (TextView)findViewById(R.id.tv_top_title);
        tvTopTitle.setText("辅导主题");
        listView = (RefreshListView)findViewById(R.id.list_view);
        adapter = new Adapter();
        listView.setAdapter(adapter);
    }

    private void initEvents() {
        ibtnLeft.setOnClickListener(this);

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
                pageIndex++;
                loadData(pageIndex);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v ==ibtnLeft) {
            finish();
        }
    }
    /**
     * 接收显示用户选中主题
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a -1 result with data is forwarded, and the request code is not checked. A cancel
        // leaves this level open so another item can be picked.
        if (data!=null&&resultCode==-1) {
            setResult(resultCode, data);
            finish();
        }
    }
    /**
     * 加载数据
     * @param pageIndex
     */
    private void loadData(final int pageIndex) {
        if(pageIndex==1) {
            listView.showHeaderLoading();
        } else {
            listView.showFooterLoading();
        }

        HttpParam httpParam = new HttpParam("GET");
        httpParam.setLoadLocal(true);
        // The first level pages through classes. The second sends the class id as coachId along
        // with the page, for example
        // getAppCoachThemeList?coachId=ID&page_no=2&page_size=PAGE_SIZE.
        if (themeId==null) {
            httpParam.setUrl(AppConfig.baseURL + "/api/counseling/getAppCoachList?page_no="+pageIndex+"&page_size="+PAGE_SIZE);
        }else {
            httpParam.setUrl(AppConfig.baseURL + "/api/counseling/getAppCoachThemeList?coachId="+themeId+"&page_no="+pageIndex+"&page_size="+PAGE_SIZE);
        }


        ModelTask task = new ModelTask(httpParam,this,TutoringThemeModel.class,1);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener (){
            @SuppressWarnings("unchecked")
            @Override
            public void success(Object content) {
                List<TutoringThemeModel> datas = (List<TutoringThemeModel>)content;
                // Page 1 ends the header refresh and replaces the data. Later pages restore the
                // "more" footer and append.
                if (pageIndex==1) {
                    listView.showHeaderDone();
                    adapter.changeDatas(datas);
                }else{
                    listView.showFooterMore();
                    adapter.addDatas(datas);
                }
                // A page shorter than PAGE_SIZE hides the footer. The over flag is not set here.
                if(datas.size()<PAGE_SIZE) {
                    listView.hiddenFooter();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                LogUtil.e(TAG, e.getErrorMessage());
                // A failed later page moves the field back by one, through the outer this because
                // the parameter shadows it, so the next footer click retries the same page.
                if (pageIndex==1) {
                    listView.showHeaderDone();
                } else {
                    listView.showFooterMore();
                    TutoringThemeActivity.this.pageIndex--;
                }
                if (!StringUtil.isEmpty(e.getErrorMessage())&&e.getErrorMessage().equals("登录失效，请重新登录！")) {
                    Intent intent = new Intent(TutoringThemeActivity.this, LoginActivity.class);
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
            layoutInflater = LayoutInflater.from(TutoringThemeActivity.this);
        }

        @Override
        public View bindView(int position, View view, ViewGroup parent) {
            if(view==null||view.getTag()==null) {
                holderView = new HolderView();
                view = layoutInflater.inflate(R.layout.item_tutoring_heme_list_view, null);
                holderView.btnName = (Button)view.findViewById(R.id.btn_name);
                // Drawables are stripped only when a row is inflated. themeId is fixed for the
                // activity's life, so reused rows already have this state.
                if (themeId!=null) {
                    holderView.btnName.setCompoundDrawables(null, null, null, null);
                }
                view.setTag(holderView);
            } else {
                holderView = (HolderView)view.getTag();
            }

            TutoringThemeModel model = (TutoringThemeModel)list.get(position);
            // The class level shows coachClass and the theme level shows coachTheme.
            if (themeId==null) {
                holderView.btnName.setText(model.getCoachClass());
            }else {
                holderView.btnName.setText(model.getCoachTheme());
            }
            holderView.btnName.setOnClickListener(new Lisenter(model));

            return view;
        }

        private class HolderView {
            Button btnName = null;
        }
        private class Lisenter implements View.OnClickListener {
            private TutoringThemeModel model = null;
            public Lisenter(TutoringThemeModel model){
                this.model = model;
            }

            @Override
            public void onClick(View v) {
                if (themeId==null) {
                    // Only the exact class name "其他" opens the free-entry theme screen. Both
                    // branches use request code 1, and both results come back through
                    // onActivityResult.
                    if ("其他".equals(model.getCoachClass())) {
                        Intent intent = new Intent(TutoringThemeActivity.this,TutoringAddThemeActivity.class);
                        intent.putExtra("themeId", model.getId());
                        startActivityForResult(intent, 1);
                    }else {
                        Intent intent = new Intent(TutoringThemeActivity.this,TutoringThemeActivity.class);
                        intent.putExtra("themeId", model.getId());
                        startActivityForResult(intent, 1);
                    }
                }else {
                    // The launching intent is reused as the result, so its extras travel back. Its
                    // themeId is replaced by the chosen theme's id.
                    Intent intent = getIntent();
                    intent.putExtra("themeName", model.getCoachTheme());
                    intent.putExtra("themeId", model.getId());
                    setResult(-1, intent);
                    finish();
                }


            }
        }
    }
}

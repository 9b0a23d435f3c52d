/*
 * Lists store types from one unpaged endpoint and relays the user's store choice back to whoever
 * opened this screen. onCreate builds the views and loads once, and pull-down refresh reloads.
 * Tapping a name opens TutoringAddStoreActivity for a result. When that screen returns data with
 * result code 0, onActivityResult passes the data up with code -1 and closes this screen.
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
import com.torriNo.tutoring.models.TutoringStoreModel;
import com.torriNo.utils.CommonActivity;

import java.util.List;

/**
 * 门店名称
 *
 */
public class TutoringStoreActivity extends CommonActivity implements View.OnClickListener {
    private static final String TAG = "TutoringStoreActivity";
    private ImageButton ibtnLeft = null;
    private TextView tvTopTitle = null;

    private RefreshListView listView = null;
    private Adapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        initViews();
        initEvents();

        // Data loads only here and on pull-down refresh. No reload happens when the screen
        // resumes.
        loadData(pageIndex);
    }

    private void initViews() {
        ibtnLeft = (ImageButton)findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        tvTopTitle = (TextView)findViewById(R.id.tv_top_title);
        tvTopTitle.setText("门店名称");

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
                // The request carries no page number, so pageIndex only decides whether loadData
                // replaces or appends.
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
     *接收显示用户选中的门店类型
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. Data returned with code 0 is forwarded as -1
        // (RESULT_OK). Without data, this screen stays open.
        if (data!=null&&resultCode==0) {
            setResult(-1, data);
            finish();
        }
    }

    /**
     * 加载数据
     * @param pageIndex
     */
    private void loadData(final int pageIndex) {
        // Page 1 shows the header spinner and later pages show the footer spinner.
        if(pageIndex==1) {
            listView.showHeaderLoading();
        } else {
            listView.showFooterLoading();
        }

        HttpParam httpParam = new HttpParam("GET");
        httpParam.setLoadLocal(true);

        // No page_no or page_size is sent, unlike the other tutoring lists.
        httpParam.setUrl(AppConfig.baseURL + "/api/counseling/getAppStoreTypeList");

        ModelTask task = new ModelTask(httpParam,this,TutoringStoreModel.class,1);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener (){
            @SuppressWarnings("unchecked")
            @Override
            public void success(Object content) {
                List<TutoringStoreModel> datas = (List<TutoringStoreModel>)content;
                // Page 1 ends the header refresh and replaces the data. Any later page switches
                // the footer back and appends.
                if (pageIndex==1) {
                    listView.showHeaderDone();
                    adapter.changeDatas(datas);
                }else{
                    listView.showFooterMore();
                    adapter.addDatas(datas);
                }
                // The endpoint returns the whole list unpaged, so any result hides the footer and
                // ends paging.
                listView.hiddenFooter();
                // Marking the list as over stops further footer paging.
                listView.setOver(true);
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                // Failure only resets the header. The footer state and pageIndex are left as they
                // were.
                LogUtil.e(TAG, e.getErrorMessage());
                listView.showHeaderDone();
                // Only this exact message forces a new login and closes all activities. Other
                // failures are logged and the loading state is reset.
                if (!StringUtil.isEmpty(e.getErrorMessage())&&e.getErrorMessage().equals("登录失效，请重新登录！")) {
                    Intent intent = new Intent(TutoringStoreActivity.this, LoginActivity.class);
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
            layoutInflater = LayoutInflater.from(TutoringStoreActivity.this);
        }

        @Override
        public View bindView(int position, View view, ViewGroup parent) {
            // A new row is inflated and tagged when no reusable tagged view is given. Otherwise
            // the holder comes from the tag.
            if(view==null||view.getTag()==null) {
                holderView = new HolderView();
                // Reuses the theme item layout. With a null parent, the layout params of the
                // item's root are not applied.
                view = layoutInflater.inflate(R.layout.item_tutoring_heme_list_view, null);
                holderView.btnName = (Button)view.findViewById(R.id.btn_name);
                view.setTag(holderView);
            } else {
                holderView = (HolderView)view.getTag();
            }

            TutoringStoreModel model = (TutoringStoreModel)list.get(position);
            holderView.btnName.setText(model.getName());
            // The click is bound to the button itself rather than the whole row, with a fresh
            // listener per bind.
            holderView.btnName.setOnClickListener(new Lisenter(model));

            return view;
        }

        private class HolderView {

            Button btnName = null;
        }
        private class Lisenter implements View.OnClickListener {
            private TutoringStoreModel model = null;
            public Lisenter(TutoringStoreModel model) {
                this.model = model;
            }
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TutoringStoreActivity.this,TutoringAddStoreActivity.class);
                // This compares against the literal text "null", not a null reference. Only that
                // text adds an empty "type" extra, and any other value sends no "type".
                if ("null".equals(model.getNoUpdate())) {
                    intent.putExtra("type","");
                }
                intent.putExtra("title", model.getName());
                intent.putExtra("appStoreTypeId", model.getId());
                // Request code 0 is passed, but onActivityResult ignores request codes.
                startActivityForResult(intent, 0);

            }
        }
    }
}

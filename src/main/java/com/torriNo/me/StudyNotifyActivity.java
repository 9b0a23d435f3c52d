/*
 * Shows the study board announcements as a list loaded five at a time from the announcement
 * endpoint. Pulling the list header resets pageIndex to 1 and tapping the footer advances it; both
 * go through loadData, which shows the matching loading indicator and runs a GET task whose result
 * is a list of UserStudyNotifyModel. On success the inner Adapter receives the page as a
 * replacement or an addition, and the page's size decides whether the footer offers more. On
 * failure the page number is rolled back, and a login-expired message sends the user to the login
 * screen and finishes all activities.
 */
package com.torriNo.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.torriNo.me.model.UserStudyNotifyModel;
import com.torriNo.utils.CommonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 学吧公告板
 */
public class StudyNotifyActivity extends CommonActivity implements View.OnClickListener {
    private static final String TAG = "StudyNotifyActivity";
    /** 根据控件名前缀命名*/
    /**返回键*/
    private ImageButton ibtnLeft = null;
    private TextView tvTopTitle = null;
    private RefreshListView listView = null;
    private Adapter adapter = null;

    /** 数据刷新*/
    private int pageIndex = 1;
    /**
     * A page shorter than this ends paging; a page of three items hides the footer and marks the
     * list as over.
     */
    private int pageSize = 5;
    /**
     * Holds only the most recent page from the server; the adapter keeps the accumulated rows.
     */
    private List<UserStudyNotifyModel> userStudyNotifyLists = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        userStudyNotifyLists = new ArrayList<>();
        initViews();
        initEvents();
        loadData();
    }

    private void initViews() {
        ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTopTitle.setText("学吧公告板");
        listView = (RefreshListView) findViewById(R.id.list_view);
        adapter = new Adapter(this);
        listView.setAdapter(adapter);
        // A header pull always restarts from the first page.
        listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadData();
            }
        });

        listView.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advanced before the request and decremented again if the request fails.
                pageIndex++;
                loadData();
            }
        });
    }

    private void initEvents() {
        ibtnLeft.setOnClickListener(this);
    }

    private void loadData() {
        // The indicator follows whichever gesture asked for the page.
        if (pageIndex == 1) {
            listView.showHeaderLoading();
        } else {
            listView.showFooterLoading();
        }
        HttpParam action = new HttpParam("GET");
        action.setLoadLocal(true);
        action.setUrl(AppConfig.baseURL + "/" + "api/person/getAnnouncementList" + "?page_no=" + pageIndex + "&page_size=" + pageSize);
        // success casts its result to a list of UserStudyNotifyModel, so the model class given
        // here must match.
        ModelTask task = new ModelTask(action, this, UserStudyNotifyModel.class, 1);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object data) {
                userStudyNotifyLists = (List<UserStudyNotifyModel>) data;
                // Called on every result, including after a footer load, so no header spinner is
                // left running.
                listView.showHeaderDone();
                if (pageIndex == 1) {
                    // The empty-data toast is only shown for the first page; an empty later page
                    // just ends paging.
                    if(userStudyNotifyLists != null && userStudyNotifyLists.size() == 0) {
                        Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    // Page 1 goes through changeDatas, so a refresh drops the earlier rows; later
                    // pages go through addDatas.
                    adapter.changeDatas(userStudyNotifyLists);
                } else {
                    adapter.addDatas(userStudyNotifyLists);
                }
                // Five results leave the footer tappable; fewer mean there is no further page.
                if (userStudyNotifyLists.size() < pageSize) {
                    listView.hiddenFooter();
                    listView.setOver(true);
                } else {
                    listView.showFooterMore();
                    listView.setOver(false);
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                listView.showHeaderDone();
                // The footer is restored to its "more" state so the same page can be tried again.
                if (pageIndex > 1) {
                    pageIndex--;
                    listView.showFooterMore();
                }
                LogUtil.e(TAG, e.getErrorMessage());
                // The server's message is shown for every failure, including the login-expired
                // one.
                Toast.makeText(getApplicationContext(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                if (!StringUtil.isEmpty(e.getErrorMessage()) && e.getErrorMessage().equals("登录失效，请重新登录！")) {
                    Intent intent = new Intent(StudyNotifyActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // finishAll runs after startActivity, so the login screen is already launched
                    // when the stack is closed.
                    finishAll();
                }
            }

            @Override
            public void update(int currentSize) {
            }
        });
        task.execute();
    }
    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            finish();
        }
    }

    /**
     * Rows come from the inherited list field that changeDatas and addDatas fill.
     */
    private class Adapter extends CommonListAdapter {
        private Context mContext;
        private LayoutInflater layoutInflater = null;

        public Adapter(Context context) {
            this.mContext = context;
            layoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled view without a holder tag is inflated afresh rather than reused.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_study_notify, parent, false);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_study_notify_title);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_study_notify_time);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_study_notify_content);
                holder.ivIsNew = (ImageView) convertView.findViewById(R.id.iv_item_study_notify_isnew);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserStudyNotifyModel userStudyNotifyModel = (UserStudyNotifyModel) list.get(position);
            holder.tvTitle.setText(userStudyNotifyModel.getTitle());
            holder.tvTime.setText(userStudyNotifyModel.getCreateDate());
            // Only the value "0" hides the new marker, and INVISIBLE keeps its space so rows stay
            // aligned; any other value shows the marker.
            if(userStudyNotifyModel.getIsNew().equals("0")) {
                holder.ivIsNew.setVisibility(View.INVISIBLE);
            } else {
                holder.ivIsNew.setVisibility(View.VISIBLE);
            }
            // Announcement content arrives as HTML and is rendered as styled text.
            holder.tvContent.setText(Html.fromHtml(userStudyNotifyModel.getContent()));
            return convertView;
        }

        /**
         * Stored in the row's tag so findViewById runs once per inflated row.
         */
        class ViewHolder {
            TextView tvTitle;
            TextView tvTime;
            TextView tvContent;
            ImageView ivIsNew;
        }
    }

}

/*
 * Shows the app's function update notices in a list that can be pulled down to refresh and paged
 * from its footer. pageIndex and PAGE_SIZE come from BaseActivity and drive every request.
 * loadData fetches the page at pageIndex. Its result either replaces the rows (page 1) or appends
 * them (later pages), and decides whether more pages exist. Rows show the title, time, HTML
 * content and a new-item marker.
 */
package com.torriNo.me;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelin.frame.activity.BaseActivity;
import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.components.RefreshListView;
import com.renrelin.frame.httpUtils.HttpParam;
import com.torriNo.R;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.me.model.UserStudyNotifyModel;

import java.util.List;

/**
 * 功能通知：分页列出 APP 的功能更新通知
 */
public class FunctionMessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ibtnLeft;
    private RefreshListView listView;
    private Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        ibtnLeft.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_top_title)).setText("功能通知");
        listView = (RefreshListView) findViewById(R.id.list_view);
        adapter = new Adapter();
        listView.setAdapter(adapter);
        listView.setHeaderRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from the first page, so the success handler replaces
                // the rows instead of appending.
                pageIndex = 1;
                loadData();
            }
        });
        listView.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageIndex is raised before the request; the failure handler rolls it back so the
                // same page can be tried again.
                pageIndex++;
                loadData();
            }
        });
        loadData();
    }

    private void loadData() {
        // Page 1 shows the header spinner and later pages the footer one, matching the gesture
        // that started the load.
        if (pageIndex == 1) {
            listView.showHeaderLoading();
        } else {
            listView.showFooterLoading();
        }
        HttpParam param = new HttpParam("GET");
        // Pages are addressed by page_no and page_size query parameters built from the current
        // pageIndex and PAGE_SIZE.
        param.setUrl(AppConfig.baseURL + "/api/person/getFunctionMessageList?page_no=" + pageIndex + "&page_size=" + PAGE_SIZE);
        ModelTask task = new ModelTask(param, this, UserStudyNotifyModel.class, 1);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object data) {
                // The task was given UserStudyNotifyModel.class and type 1, and the result is
                // treated as a list of those models.
                List<UserStudyNotifyModel> list = (List<UserStudyNotifyModel>) data;
                // The header spinner is stopped on every success, even for a footer load where it
                // may not have been showing.
                listView.showHeaderDone();
                if (pageIndex == 1) {
                    // The empty-data toast is shown only on page 1; an empty later page just ends
                    // paging.
                    if (list.size() == 0) {
                        showToastShort("暂无数据");
                    }
                    adapter.changeDatas(list);
                } else {
                    adapter.addDatas(list);
                }
                // A page shorter than PAGE_SIZE is taken as the last one. With a page size of 10,
                // a page of 7 rows hides the footer and marks the list finished; a full page of 10
                // offers more.
                if (list.size() < PAGE_SIZE) {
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
                // Only footer loads roll back. A failed page 1 keeps pageIndex at 1 and the old
                // rows stay.
                if (pageIndex > 1) {
                    pageIndex--;
                    listView.showFooterMore();
                }
                // Every failure shows the task's error message, whatever page was being loaded.
                Toast.makeText(getApplicationContext(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void update(int progress) {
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

    private class Adapter extends CommonListAdapter {

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled when offered; a new one is inflated only when convertView is
            // null.
            if (convertView == null) {
                convertView = LayoutInflater.from(FunctionMessageActivity.this).inflate(R.layout.item_study_notify, parent, false);
            }
            // The rows come from the adapter's list. Content is rendered as HTML, and the new-item
            // marker shows only when isNew is exactly "1". INVISIBLE rather than GONE keeps the
            // row layout steady.
            UserStudyNotifyModel model = (UserStudyNotifyModel) list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_item_study_notify_title)).setText(model.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_item_study_notify_time)).setText(model.getCreateDate());
            ((TextView) convertView.findViewById(R.id.tv_item_study_notify_content)).setText(Html.fromHtml(model.getContent()));
            ((ImageView) convertView.findViewById(R.id.iv_item_study_notify_isnew))
                    .setVisibility("1".equals(model.getIsNew()) ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}

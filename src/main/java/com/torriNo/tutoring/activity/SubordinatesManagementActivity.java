/*
 * Lists subordinates in a pull-to-refresh swipe list and lets the user delete or add them. A
 * RefreshLayout listener asks the presenter for pages of the list, and the presenter answers
 * through setSubordinateData, completeRefresh, deleteSuccess and refreshData. Swiping a row
 * reveals a delete button; after a confirm dialog, it passes that row's user id to the presenter.
 * The title-bar button opens a SelectView picker that loads candidate users page by page over HTTP
 * by itself, with its own page counter and search keyword. The id of the user picked there goes to
 * presenter.createSubordinate.
 */
package com.torriNo.tutoring.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Click;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Head;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.torriNo.R;
import com.torriNo.components.SelectView;
import com.torriNo.components.refreshLayout.RefreshLayout;
import com.torriNo.components.refreshLayout.RefreshListener;
import com.torriNo.genneral.base.BaseActivity;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.main.UserModel;
import com.torriNo.tutoring.activity.iview.ISubordinatesManagementView;
import com.torriNo.tutoring.adapter.SubordinatesAdapter;
import com.torriNo.tutoring.models.SubordinatesListBean;
import com.torriNo.tutoring.presenter.SubordinatesManagementPresenter;
import com.torriNo.view.popupwindow.SelectWindow;
import com.torriNo.view.swipemenulistview.SwipeMenu;
import com.torriNo.view.swipemenulistview.SwipeMenuCreator;
import com.torriNo.view.swipemenulistview.SwipeMenuItem;
import com.torriNo.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

@Head(R.layout.activity_back_tiltle)
@Layout(R.layout.activity_subordinates_management)
public class SubordinatesManagementActivity extends BaseActivity<SubordinatesManagementPresenter> implements ISubordinatesManagementView, SelectView.Lisenter {

    @Id(R.id.act_title_txt)
    private TextView act_title_txt;

    /**
     * Back arrow; onClick finishes the activity when it is tapped.
     */
    @Id(R.id.act_title_bck)
    @Click("back")
    private ImageButton act_title_bck;

    @Id(R.id.refresh)
    private RefreshLayout refresh;

    /**
     * Title-bar text button, relabelled as the create action in initView; onClick handles its taps
     * by opening the picker.
     */
    @Id(R.id.act_title_suo)
    @Click
    private TextView act_title_suo;

    @Id(R.id.sm_list)
    private SwipeMenuListView sm_list;

    @Id(R.id.add)
    private ImageView add;

    /**
     * Empty-state view: showEmptyView makes it visible, and any non-empty page hides it again.
     */
    @Id(R.id.content)
    private RelativeLayout content;


    /**
     * Null until the first page reaches setSubordinateData, which creates it; the delete handler
     * reads row ids from it.
     */
    SubordinatesAdapter mSubordinatesAdapter;
    /**
     * Page counter for the subordinate list; the picker keeps its own. setSubordinateData
     * reads it to choose between replacing and appending.
     */
    private int pageIndex = 1;
    /**
     * Rows requested per list page; setSubordinateData compares each page's size with it to decide
     * whether load-more stays on.
     */
    private int pageSize = 10;
    /**
     * Picker page counter: onFooterMore advances it, onRefresh and onSearch reset it to 1, and a
     * failed later picker page steps it back by one.
     */
    private int pickerPageIndex = 1;

    private SelectWindow selectWindow = null;
    /**
     * Created on the first tap of the title button and then reused, so its loaded rows and keyword
     * survive between openings.
     */
    private SelectView selectView = null;
    /**
     * Last page returned by the picker request; each success overwrites it.
     */
    private ArrayList<UserModel> superiorUserModels = null;
    /**
     * Picker page size sent in the request; a reply of exactly this many rows shows the picker's
     * load-more footer.
     */
    protected int PAGE_SIZE = 10;

    /**
     * Search text sent as userName in the picker URL; empty until onSearch sets it, and kept for
     * later pages and refreshes.
     */
    private String keyWord = "";
    /**
     * Id of the last user chosen in the picker, passed to createSubordinate.
     */
    private String upperId = "";


    @Override
    public void onClick(View v) {
        if (v == act_title_bck) {
            finish();
        } else if (v == act_title_suo) {
            // The picker is built only once, and only then does it load page 1 itself; later taps
            // just show the rows it already has.
            if (selectView == null) {
                selectView = new SelectView(this);
                selectView.setLisenter(this);
                loadUserListData(1);
            }
            selectView.show();
        }
    }


    /**
     * Gives every row's swipe menu one red delete item, 200 wide; as the only item it has index 0,
     * which onMenuItemClick tests for.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            // set item background
            deleteItem.setBackground(R.color.red);
            // set item width
            deleteItem.setWidth(200);

            //设置菜单标题名
            deleteItem.setTitle("删除");
            //设置菜单标题大小
            deleteItem.setTitleSize(16);
            //设置菜单标题颜色
            deleteItem.setTitleColor(getResources().getColor(R.color.white));
            //将menu加入侧错菜单中
            menu.addMenuItem(deleteItem);
        }
    };


    //设置菜单项目点击事件
    public SwipeMenuListView.OnMenuItemClickListener MyOnMenuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
            // Deletion waits for the dialog's confirm button; cancel only closes the dialog.
            if (index == 0) {
                new AlertDialog.Builder(SubordinatesManagementActivity.this).setTitle("提示")
                        .setMessage("确定删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The id is read by the captured row position when confirm is pressed and
                        // is sent as a string; the list reloads afterwards through deleteSuccess.
                        long id = mSubordinatesAdapter.getUserId(position);
                        presenter.deleteSubordinate(String.valueOf(id));
                    }
                }).setNegativeButton("取消", null).show();
            }

            return false;
        }
    };


    @Override
    public void initView() {
        act_title_txt.setText("下属管理列表");
        act_title_suo.setVisibility(View.VISIBLE);
        act_title_suo.setText("新建");
        add.setVisibility(View.VISIBLE);

        sm_list.setMenuCreator(creator);
        sm_list.setOnMenuItemClickListener(MyOnMenuItemClickListener);

        initEvent();

        // initEvent runs first so the listener that loads page 1 is already attached; load-more
        // stays off until setSubordinateData sees a full page.
        refresh.autoRefresh();
        refresh.setAllowLoadMore(false);

    }

    private void initEvent() {

        refresh.setRefreshListener(refreshListener);

    }

    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Refresh restarts at page 1 so setSubordinateData replaces the rows instead of
            // appending.
            pageIndex = 1;
            presenter.subordinateList(pageIndex, pageSize);
        }

        @Override
        public void onRefreshLoadMore(RefreshLayout refreshLayout) {
            // Load-more advances the shared pageIndex before the request so setSubordinateData
            // appends; for example, after a full first page of 10 it asks for page 2.
            pageIndex++;
            presenter.subordinateList(pageIndex, pageSize);
        }
    };

    /**
     * Receives one page. A page shorter than pageSize ends paging: 10 rows enable load-more, 7
     * disable it. The first non-empty page creates the adapter, page 1 replaces its rows, and
     * later pages append. An empty first page installs a new adapter over the empty list and shows
     * the empty-state view.
     */
    @Override
    public void setSubordinateData(List<SubordinatesListBean> subordinateData) {
        if (subordinateData.size() < pageSize) {//没有更多数据加载了
            refresh.setAllowLoadMore(false);
        }
        if (subordinateData != null && subordinateData.size() > 0) {
            //数据不为空时，填充listView的Adapter
            content.setVisibility(View.GONE);

            if (subordinateData.size() < pageSize) {//没有更多数据加载了
                refresh.setAllowLoadMore(false);
            } else {
                refresh.setAllowLoadMore(true);
            }
            if (mSubordinatesAdapter == null) {
                mSubordinatesAdapter = new SubordinatesAdapter(this, subordinateData);
                sm_list.setAdapter(mSubordinatesAdapter);
            } else if (pageIndex == 1) { //第一页数据
                mSubordinatesAdapter.replaceAll(subordinateData);
            } else {
                //新加载数据添加到dataList中
                mSubordinatesAdapter.addAll(subordinateData);
            }
        } else {//数据为空时
            refresh.setAllowLoadMore(false);//无数据没有LoadMore
            // An empty later page leaves the rows already shown; only an empty first page, or an
            // empty page with no adapter yet, swaps in an empty adapter.
            if (pageIndex == 1 || mSubordinatesAdapter == null) {
                mSubordinatesAdapter = new SubordinatesAdapter(this,subordinateData);//为adapter填充空的数据
                sm_list.setAdapter(mSubordinatesAdapter);
                showEmptyView(subordinateData);//显示没有数据的页面
            }
        }
    }




    @Override
    public void showEmptyView(List<SubordinatesListBean> subordinateData) {
        // Only reveals the empty-state view; the list argument is not read.
        content.setVisibility(View.VISIBLE);

    }

    @Override
    public void completeRefresh() {
        // Both indicators are ended because this callback does not say which kind of request
        // finished.
        refresh.completeRefresh();
        refresh.completeLoadMore();
    }

    @Override
    public void deleteSuccess() {
        // Redraws the current rows, then autoRefresh reloads from page 1 so the deleted row goes
        // once the new page arrives.
        mSubordinatesAdapter.notifyDataSetChanged();
        refresh.autoRefresh();
    }

    @Override
    public void refreshData() {
        // Reloads the list from page 1 through the refresh listener.
        refresh.autoRefresh();
    }


    /**
     * Fetches one page of picker candidates. The parameter hides the pageIndex field, so every
     * pageIndex in this method and its callbacks is the picker page. Page 1 shows the header
     * spinner and replaces the picker rows, while later pages use the footer spinner and append.
     */
    private void loadUserListData(final int pageIndex) {
        if (pageIndex == 1) {
            selectView.showHeaderLoading();
        } else {
            selectView.showFooterLoading();
        }
        HttpParam param = new HttpParam("GET");
        // For example, page 2 with no keyword gives
        // getSubordinateList?page_no=2&page_size=10&userName= after the base URL.
        String url = AppConfig.baseURL + "/api/counseling/getSubordinateList?page_no=" + pageIndex +
                "&page_size=" + PAGE_SIZE + "&userName=" + keyWord;
        param.setUrl(url);

        // The reply is parsed into UserModel objects, which success receives as an ArrayList.
        ModelTask task = new ModelTask(param, this, UserModel.class, 1);
        task.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void success(Object o) {
                superiorUserModels = (ArrayList<UserModel>) o;
                ArrayList<UserModel> mCouldSelectedUserModels = new ArrayList<>();
                for (UserModel usermodel : SubordinatesManagementActivity.this.superiorUserModels) {
                    mCouldSelectedUserModels.add(usermodel);
                }
                if (pageIndex == 1) {
                    selectView.showHeaderDone();
                    selectView.changeDatas(mCouldSelectedUserModels);
                } else {
                    selectView.addDatas(mCouldSelectedUserModels);
                }

                // Exactly PAGE_SIZE rows (10) offers the footer and fewer hides it, so a final
                // page of exactly 10 still offers one more request, which comes back empty.
                if (mCouldSelectedUserModels.size() == PAGE_SIZE) {
                    selectView.showFooterMore();
                } else {
                    selectView.hiddenFooter();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                if (pageIndex == 1) {
                    selectView.showHeaderDone();
                } else {
                    // A failed later page steps the picker counter back, so after page 3 fails it
                    // is 2 and the next footer tap asks for page 3 again.
                    pickerPageIndex = pageIndex - 1;
                    selectView.showFooterMore();
                }
                Toast.makeText(SubordinatesManagementActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void update(int i) {

            }
        });
        task.execute();
    }


    @Override
    public void onRefresh() {
        // The picker's own refresh restarts its paging at page 1 and keeps the current keyword.
        pickerPageIndex = 1;
        loadUserListData(pickerPageIndex);
    }

    @Override
    public void onFooterMore() {
        // A footer tap advances the picker counter before the load.
        pickerPageIndex++;
        loadUserListData(pickerPageIndex);
    }

    @Override
    public void onSearch(String keyword) {
        // A new keyword restarts at page 1 so its results replace the old picker rows rather than
        // append.
        this.keyWord = keyword;
        pickerPageIndex = 1;
        loadUserListData(pickerPageIndex);
    }

    @Override
    public void onSelect(SelectView view, String id,String managerId, UserModel userModel) {
        // Only the chosen id is used; managerId and userModel are ignored, and the list is not
        // touched here.
        upperId = id;
        presenter.createSubordinate(upperId);

    }

    @Override
    public Context getContext() {
        return null;
    }
}

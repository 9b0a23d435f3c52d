/*
 * Lets the user search and page through lecturers and tick several, then returns the ticked names
 * and ids under result code 4. Rows live in a ListView backed by LectureAdapter, and a
 * RefreshLayout drives paging: refresh asks the presenter for page 1, load-more for the next page,
 * and both reuse the last search keyword. Each list from the presenter arrives in setLectureData,
 * which marks rows already in mLectureId and either builds the adapter or replaces or extends its
 * rows depending on pageIndex. The adapter's callback keeps mLecture, mLectureId and the static
 * listCheck in step with the ticks.
 */
package com.torriNo.clsRoomTraining.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Click;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Head;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.renrelin.frame.utils.ProgressAlertUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.clsRoomTraining.activity.iview.IChooseLectureView;
import com.torriNo.clsRoomTraining.adapter.LectureAdapter;
import com.torriNo.clsRoomTraining.models.LectureBean;
import com.torriNo.clsRoomTraining.presenter.ChooseLecturePresenter;
import com.torriNo.components.refreshLayout.RefreshLayout;
import com.torriNo.components.refreshLayout.RefreshListener;
import com.torriNo.genneral.base.BaseActivity;
import com.torriNo.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * 选择讲师
 */
@Layout(R.layout.activity_choose_lecture)
@Head(R.layout.activity_back_tiltle)
public class ChooseLectureActivity extends BaseActivity<ChooseLecturePresenter> implements IChooseLectureView {

    @Click("back")
    @Id(R.id.act_title_bck)
    private ImageButton act_title_bck;
    @Id(R.id.act_title_txt)
    private TextView act_title_txt;
    @Click
    @Id(R.id.btn_sure)
    private Button btn_sure;
    @Id(R.id.ll_class)
    private LinearLayout ll_class;
    @Click
    @Id(R.id.act_title_suo)
    private TextView act_title_suo;

    private ProgressAlertUtil mProgressAlertUtil;
    @Id(R.id.refresh)
    private RefreshLayout refresh;
    @Id(R.id.lv_class)
    private ListView lvClass;
    @Id(R.id.search)
    private EditText search;
    LectureAdapter adapter;
    /**
     * Result code passed to setResult when the user confirms.
     */
    private final static int CHOOSELECTURE = 4;
    /**
     * Keyed by the numeric id; this class stores true on a tick and removes the key on an untick.
     */
    public static HashMap<Long, Boolean> listCheck = new HashMap<Long, Boolean>();

    /**
     * Unlike the other pickers these are instance fields; the "" defaults are replaced by the
     * Intent extras in initView.
     */
    public String mLecture = "";
    public String mLectureId = "";
    /**
     * pageIndex returns to 1 on refresh or a new search and rises by one on each load-more;
     * setLectureData reads it to decide between replacing and appending.
     */
    private int pageSize = 10;
    private int pageIndex = 1;
    /**
     * Last submitted keyword, "" until a search; refresh and load-more send it too, so paging
     * stays within the current search.
     */
    String content = "";

    @Override
    public void initView() {
        mLecture = getIntent().getStringExtra("mLecture");
        mLectureId = getIntent().getStringExtra("mLectureId");
        act_title_txt.setText("选择讲师");
        mProgressAlertUtil = new ProgressAlertUtil(this, true);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // A non-empty keyword restarts at page 1 and consumes the action by returning
                // true; an empty one shows a toast and returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    content = search.getText().toString();
                    if (!StringUtil.isEmpty(content)){
                        // Reset first so the answer to this request replaces the rows instead of
                        // being appended.
                        pageIndex = 1;
                        presenter.selectLecture(1, pageSize, content);
                        return true;
                    }else {
                        Toast.makeText(ChooseLectureActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                return false;
            }
        });
        // initEvent attaches refreshListener, so it runs before autoRefresh is requested.
        initEvent();
        refresh.autoRefresh();
    }

    public void initEvent() {
        refresh.setRefreshListener(refreshListener);
    }

    @Override
    public void completeRefresh() {
        // Ends both the refresh and load-more indicators and allows load-more again.
        refresh.completeRefresh();
        refresh.completeLoadMore();
        refresh.setAllowLoadMore(true);
    }

    @Override
    public void reFreshData() {
        refresh.autoRefresh();
    }

    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            pageIndex = 1;
            presenter.selectLecture(pageIndex, pageSize, content);
        }

        @Override
        public void onRefreshLoadMore(RefreshLayout refreshLayout) {
            // Incremented before the request, so the first load-more asks for page 2 and its rows
            // are appended.
            pageIndex++;
            presenter.selectLecture(pageIndex, pageSize, content);
        }
    };


    @Override
    public void onClick(View v) {
        // Views are compared by reference against the annotated fields; confirm returns the
        // strings as they stand.
        if (v == act_title_bck) {
            finish();
        } else if (v == btn_sure) {
            Intent intent = new Intent();
            intent.putExtra("mLecture", mLecture);
            intent.putExtra("mLectureId", mLectureId);
            setResult(CHOOSELECTURE, intent);
            finish();
        }
    }

    @Override
    public void setLectureData(List<LectureBean> list) {
        // The list must not be null; nothing here guards against it. Entries whose id is one of
        // those in mLectureId are shown as checked.
        for (int i = 0; i < list.size(); i++) {
            // With mLectureId "12,5," the probe is ",12,5,": id 5 finds ",5," and is flagged,
            // while id 2 finds no ",2,". The flag is only ever set to true here, never cleared.
            if (("," + mLectureId).contains("," + list.get(i).id + ",")) {
                list.get(i).ischekc = true;
            }
        }
        // The adapter and its callback are made once, on the first list; later lists reuse them.
        if (adapter == null) {
            adapter = new LectureAdapter(this, list);
            adapter.setDisplayPublish(new LectureAdapter.DisplayPublish() {
                @Override
                public void display(String keys, long value, boolean isChecked, int position) {
                    if (isChecked) {
                        String classname = keys + ",";
                        String classId = value + ",";
                        // Stops a second copy of an id already in the selection, for example a row
                        // preset from the caller: with mLectureId "5," and value 5 the probe ",5,"
                        // matches and nothing is appended.
                        if (!("," + mLectureId).contains("," + classId)) {
                            mLecture = mLecture + classname;
                            mLectureId = mLectureId + classId;
                            listCheck.put(value, isChecked);
                        }
                    } else {
                        // Untick keeps what Utils.removeEntry returns for the name and the id and
                        // drops the id from listCheck.
                        mLecture = Utils.removeEntry(mLecture, keys);
                        mLectureId = Utils.removeEntry(mLectureId, value + "");
                        listCheck.remove(value);
                    }
                }
            });
            lvClass.setAdapter(adapter);
        } else {
            // pageIndex as it stands when the answer arrives decides: 1 replaces the rows,
            // anything higher appends.
            if (pageIndex == 1) {
                adapter.replaceAll(list);
            } else {
                adapter.addAll(list);
            }
        }

    }

    @Override
    public void onRequestStart(boolean isSilence) {
        mProgressAlertUtil.showDialog();
    }

    @Override
    public void onRequestEnd() {
        mProgressAlertUtil.dismissDialog();
    }
}

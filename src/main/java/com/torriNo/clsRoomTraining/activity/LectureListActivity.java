/*
 * Shows a paged list of lecture sessions, opens a detail screen for a tapped row, and lets each
 * row be published or withdrawn with a reason. The refresh layout's pull and load-more callbacks
 * set pageIndex and ask the presenter for a page; rows come back through setLectureData, and
 * completeRefresh stops the indicators. pageIndex is shared between request and delivery, so a
 * page delivered while it is 1 replaces the rows and any later page is appended. Withdrawing goes
 * through a dialog that caps the typed reason at 200 characters.
 */
package com.torriNo.clsRoomTraining.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Click;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Head;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.renrelin.frame.components.AlertDialogUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.clsRoomTraining.activity.iview.ILectureListView;
import com.torriNo.clsRoomTraining.adapter.LectureListAdapter;
import com.torriNo.clsRoomTraining.models.LectureListBean;
import com.torriNo.clsRoomTraining.presenter.LectureListPresenter;
import com.torriNo.components.refreshLayout.RefreshLayout;
import com.torriNo.components.refreshLayout.RefreshListener;
import com.torriNo.genneral.base.BaseActivity;

import java.io.Serializable;
import java.util.List;

@Head(R.layout.activity_back_tiltle)
@Layout(R.layout.activity_lecture_list)
public class LectureListActivity extends BaseActivity<LectureListPresenter> implements ILectureListView, View.OnClickListener {
    @Id(R.id.act_title_txt)
    private TextView act_title_txt;
    @Id(R.id.act_title_bck)
    @Click("back")
    private ImageButton act_title_bck;
    @Id(R.id.act_title_suo)
    @Click
    private TextView act_title_suo;
    @Id(R.id.add)
    private ImageView add;
    @Id(R.id.lv_class)
    private ListView lvClass;
    @Id(R.id.refresh)
    private RefreshLayout refresh;
    /**
     * Created on the first data delivery, so null means no page has been shown yet.
     */
    public LectureListAdapter lectureListAdapter;
    /**
     * Rows asked for per request; with 10, page 3 covers rows 21 to 30.
     */
    private int pageSize=10;
    /**
     * One-based page of the last request. It is reset to 1 on refresh and raised on load more, and
     * setLectureData reads it to choose between replacing and appending.
     */
    private int pageIndex=1;
    private View view =null;
    private Dialog dialog = null;
    private LayoutInflater inflater = null;
    /**
     * Maximum reason length, the same limit shown by the "/200" counter.
     */
    private int num=200;
    private int number=0;;
    /**
     * Latest text seen by onTextChanged, checked against num in afterTextChanged.
     */
    private CharSequence temp;
    /**
     * Cursor range captured after each edit and used to cut text that goes past the limit.
     */
    private int selectionStart,selectionEnd;


    /**
     * Back closes the screen, and the "新建" title text opens BuildClassActivity.
     */
    @Override
    public void onClick(View v) {
        if (v==act_title_bck){
            finish();
        }else if(v==act_title_suo){
            startActivity(new Intent(this,BuildClassActivity.class));
        }
    }

    /**
     * Caches the inflater that showMsgDialog needs, then registers the refresh listener before
     * starting the automatic refresh.
     */
    @Override
    public void initView() {
        act_title_txt.setText("授课列表");
        act_title_suo.setVisibility(View.VISIBLE);
        act_title_suo.setText("新建");
        add.setVisibility(View.VISIBLE);
        inflater = LayoutInflater.from(this);
        initEvent();
        refresh.autoRefresh();
    }
    public void initEvent(){
        refresh.setRefreshListener(refreshListener);
    }
    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // A refresh always restarts at page 1, so the delivered rows replace the current list.
            pageIndex=1;
            presenter.getLectureList(pageIndex,pageSize);
        }

        @Override
        public void onRefreshLoadMore(RefreshLayout refreshLayout) {
            // The page number is raised before the request, so after a refresh two load-mores ask
            // for pages 2 and then 3.
            pageIndex+=1;
            presenter.getLectureList(pageIndex,pageSize);
        }
    };
    @Override
    public void setLectureData(final  List<LectureListBean> lectureListBeans) {
        // The first delivery builds the adapter and the row click listener. Later deliveries only
        // update the adapter, and the click listener keeps using the list passed to this first
        // call.
        if (lectureListAdapter==null){
        lectureListAdapter = new LectureListAdapter(this, lectureListBeans);
        lvClass.setAdapter(lectureListAdapter);
        lvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent =new Intent(LectureListActivity.this,lectureListDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen reads the bean back under this same "lectureListBean" key.
                bundle.putSerializable("lectureListBean",(Serializable) lectureListBeans.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        }else {
            // A delivery while the page is 1 came from a refresh and replaces all rows. Pages 2
            // and up are added to the end.
            if (pageIndex==1){
                lectureListAdapter.replaceAll(lectureListBeans);
            }else {
                lectureListAdapter.addAll(lectureListBeans);
            }
        }
        // Set again on every delivery. display opens the reason dialog for that id, while publish
        // sends "true" with an empty reason straight away.
        lectureListAdapter.setDisplayPublish(new LectureListAdapter.DisplayPublish() {
            @Override
            public void display(long id) {
                showMsgDialog(id);
            }

            @Override
            public void publish(long id) {
             presenter.disPublish(String.valueOf(id),"true","");
            }
        });
    }

    /**
     * Both indicators are stopped because the same callback ends either a pull refresh or a load
     * more, and load more is then allowed again.
     */
    @Override
    public void completeRefresh() {
        refresh.completeRefresh();
        refresh.completeLoadMore();
        refresh.setAllowLoadMore(true);
    }

    @Override
    public void reFreshData() {
        refresh.autoRefresh();
    }
    /**
     * Inflates a new reason view and dialog on each call and stores them in the view and dialog
     * fields, replacing the ones from the previous call.
     */
    private void showMsgDialog(final long id) {

        view = inflater.inflate(R.layout.view_reason, null);
        dialog = new android.app.AlertDialog.Builder(this).create();
        final EditText edt_content=(EditText) view.findViewById(R.id.edt_content);
        final TextView textSize=(TextView)view.findViewById(R.id.tc_size);
        Button btn_ok = (Button) view.findViewById(R.id.btn_forget_pwd_msg_ok);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        // The content view is set after show(), because an AlertDialog from create() builds its
        // own content when it is first shown and would replace a view set earlier.
        dialog.getWindow().setContentView(view);
        // let the dialog's input field receive focus and the soft keyboard
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A blank or whitespace-only reason only shows a prompt and keeps the dialog open.
                // Otherwise the trimmed text is sent with "false" and the dialog is closed.
                if (StringUtil.isEmpty(edt_content.getText().toString().trim())) {
                    AlertDialogUtil.showDialog(LectureListActivity.this,"温馨提示","请输入取消原因");
                } else {
                    presenter.disPublish(String.valueOf(id), "false", edt_content.getText().toString().trim());
                    if (dialog.isShowing()) {
                        dialog.dismiss();

                    }
                }
            }
        });
        edt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates the counter with the current length, for example "37/200".
                number = s.length();
                textSize.setText(number+"/200");
                selectionStart = edt_content.getSelectionStart();
                selectionEnd = edt_content.getSelectionEnd();
                // Past 200 characters, this removes the text from one character before the cursor
                // up to the selection end, which drops the newest input. For example, typing at
                // the end of a 200-character reason gives delete(200, 201). The text is then
                // written back and the cursor is moved to the recorded end.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    edt_content.setText(s);
                    edt_content.setSelection(tempSelection);
                }
            }
        });
    }
}

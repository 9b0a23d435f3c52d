/*
 * Shows one classroom question, named by the "id" intent extra, together with its replies.
 * getDetail fetches the question, parses the "obj" object into the shared model field, and
 * initData draws it. Users can praise the question, praise each reply, or send a new reply with
 * the keyboard's send action. A praise that succeeds flips the local liked flag and count and then
 * redraws. A reply that succeeds fetches the detail again. Every failure handler except the detail
 * load checks for the login-expired message, opens the login screen and finishes all activities.
 */
package com.torriNo.clsRoomTraining;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelin.frame.adapters.CommonListAdapter;
import com.renrelin.frame.asyTask.BaseTask;
import com.renrelin.frame.asyTask.ModelTask;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.utils.StringUtil;
import com.google.gson.Gson;
import com.torriNo.R;
import com.torriNo.clsRoomTraining.models.MoveCourseAskModel;
import com.torriNo.clsRoomTraining.models.ReplyModel;
import com.torriNo.main.LoginActivity;
import com.torriNo.utils.CommonActivity;
import com.torriNo.genneral.config.AppConfig;

import org.json.JSONObject;

/**
 * 类名称：AskForTeacherActivity
 * 类的功能描述：提问详情页
 */

public class AskForTeacherActivity extends CommonActivity implements
        View.OnClickListener {

    //问题id，有问题id请求问题详情
    private String id;

    /**
     * Used only to close the soft keyboard once a reply is sent.
     */
    private InputMethodManager imm;
    private TextView tvCharactor;
    private TextView tvItemTitle;
    private TextView tvPublicName;

    private TextView tvPublicDate;

    private TextView tvPublicTime;
    private CheckBox cbParise;
    private CheckBox cbReview;
    private ListView listView;

    private ImageButton ibtnLeft;
    private TextView tvTitle;
    /**
     * Rebuilt by each initData call, so the list always shows the latest model's comments.
     */
    private reportAdapter adapter;

    private EditText etReply;

    //定义当前这个问题
    private MoveCourseAskModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, which is why it sits above the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_course_ask_for_teacher);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        if (null != intent) {
            // The id must be read before initView, because initView calls getDetail and the id
            // goes into the request URL.
            id = intent.getStringExtra("id");
        }
        initView();
        // Runs after initView, because the listeners attach to views that initView finds.
        initEvent();
    }

    private void initView() {
        //上方布局
        ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTitle.setText("课堂提问");


        tvCharactor = (TextView) findViewById(R.id.tv_charactor);
        tvItemTitle = (TextView) findViewById(R.id.tv_title);
        tvPublicName = (TextView) findViewById(R.id.tv_public_name);
        tvPublicDate = (TextView) findViewById(R.id.tv_public_date);
        tvPublicTime = (TextView) findViewById(R.id.tv_public_time);

        cbParise = (CheckBox) findViewById(R.id.cb_praise);
        cbReview = (CheckBox) findViewById(R.id.cb_review);

        listView = (ListView) findViewById(R.id.lv_ask_for_teacher);
        etReply = (EditText) findViewById(R.id.et_reply);
        //访问详情
        getDetail();
    }

    private void initEvent() {
        ibtnLeft.setOnClickListener(this);
        cbParise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles its own checked state before this listener runs. The model's
                // favourBySelf is passed along so a failed request can restore the earlier state.
                CompoundButton button = (CompoundButton) v;
                if (model != null) {
                    praiseQuestion(model, model.getFavourBySelf(), button);

                }
            }
        });

        etReply.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the send action is handled and consumed. Any other editor action returns
                // false, so the default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String reply = etReply.getText().toString().trim();
                    if (!reply.equals("")) {
                        // The field is cleared before the request. On failure, reply() puts the
                        // text back.
                        etReply.setText("");
                        reply(reply);
                    } else {
                        showToastShort("请输入回复内容!");
                    }

                    // The keyboard is hidden for both sent and empty input.
                    imm.hideSoftInputFromWindow(etReply.getWindowToken(),
                            0);// 强制隐藏键盘

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 方法描述：获取某个问题的详情
     */
    private void getDetail() {
        HttpParam param = new HttpParam("GET");
        param.setUrl(AppConfig.baseURL + "/api/training/getAppMasterPlanQuestionInfo?questionId=" + id);
        // The response arrives as a JSON string in success. The other constructor arguments are
        // passed as every request in this class passes them.
        ModelTask modelTask = new ModelTask(param, AskForTeacherActivity.this, null, 3);
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

            @Override
            public void update(int updateValue) {

            }

            @Override
            public void success(Object result) {
                String result1 = (String) result;
                try {
                    JSONObject jsonObject = new JSONObject(result1);
                    // getJSONObject throws if "obj" is missing or not an object. The catch below
                    // then leaves the screen as it was.
                    JSONObject jsonModel = jsonObject.getJSONObject("obj");
                    if (null != jsonModel) {
                        Gson gson = new Gson();
                        MoveCourseAskModel model = gson.fromJson(jsonModel.toString(), MoveCourseAskModel.class);
                        // The shared field is assigned before drawing, so the praise handlers see
                        // the freshly loaded question.
                        AskForTeacherActivity.this.model = model;
                        initData(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                // The login-expired redirect is left to isLoginInvalid here instead of the inline
                // check the other handlers use.
                isLoginInvalid(e);
            }
        });
        modelTask.setNeedShowDialog(true);
        modelTask.execute();
    }

    /**
     * 方法描述：点赞某个问题
     */
    private void praiseQuestion(final MoveCourseAskModel model, final String type, final CompoundButton buttonView) {
        HttpParam param = new HttpParam("GET");
        // type=1 marks a praise of the question itself; praiseReply sends type=2 with a commentId.
        // The same GET is sent whether the user is liking or unliking, and only the local update
        // depends on the earlier state.
        param.setUrl(AppConfig.baseURL + "/api/training/createPraise?questionId=" + model.getId() + "&type=1");
        ModelTask modelTask = new ModelTask(param, AskForTeacherActivity.this, null, 3);
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void update(int updateValue) {

            }

            @Override
            public void success(Object result) {
                // The local count is updated without another fetch. For example, praiseNum "5"
                // with type "true" becomes favourBySelf "false" and "4". With type "false" it
                // becomes "true" and "6".
                Integer praiseCount = Integer.valueOf(model.getPraiseNum());
                if (type.equals("true")) {
                    model.setFavourBySelf("false");
                    model.setPraiseNum("" + (praiseCount - 1));
                } else {
                    model.setFavourBySelf("true");
                    model.setPraiseNum("" + (praiseCount + 1));
                }
                initData(model);
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                // Restores the check state from before the click, undoing the toggle the CheckBox
                // applied itself.
                buttonView.setChecked(type.equals("true"));
                AskForTeacherActivity.this.showToastShort(e.getErrorMessage());
                if(!StringUtil.isEmpty(e.getErrorMessage())) {
                    // A redirect happens only when the server's message exactly matches this
                    // login-expired text. Any other error just shows the toast.
                    if(e.getErrorMessage().equals("登录失效，请重新登录！")) {
                        Intent intent = new Intent(AskForTeacherActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finishAll();
                    }
                }
            }
        });
        modelTask.setNeedShowDialog(true);
        modelTask.execute();
    }


    /**
     * 方法描述：回复
     */
    private void reply(final String content) {
        HttpParam param = new HttpParam("POST");
        param.setUrl(AppConfig.baseURL + "/api/training/createComment");
        // The question id comes from the intent extra, not from the loaded model, so replying
        // works even before the detail has loaded.
        param.setParam("questionId", id);
        param.setParam("content", content);

        ModelTask modelTask = new ModelTask(param, AskForTeacherActivity.this, null, 3);
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {

            @Override
            public void update(int updateValue) {

            }

            @Override
            public void success(Object result) {
                // Reloading the full detail picks up the new comment and the updated comment
                // count.
                getDetail();
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                // The sent text is put back only if the field is still empty, so anything typed
                // since sending is kept.
                if (etReply.getText().length() == 0) {
                    etReply.setText(content);
                }
                AskForTeacherActivity.this.showToastShort(e.getErrorMessage());
                if(!StringUtil.isEmpty(e.getErrorMessage())) {
                    if(e.getErrorMessage().equals("登录失效，请重新登录！")) {
                        Intent intent = new Intent(AskForTeacherActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finishAll();
                    }
                }
            }
        });
        modelTask.setNeedShowDialog(false);
        modelTask.execute();
    }

    private void initData(MoveCourseAskModel model) {
        // These comparisons call equals on the model's strings, so the server's boolean-like
        // fields are expected as the text "true" or other non-null text.
        if (model.getTeacherReply().equals("true")) {
            tvCharactor.setVisibility(View.VISIBLE);
        } else {
            tvCharactor.setVisibility(View.GONE);
        }
        tvItemTitle.setText(model.getContent());
        tvPublicDate.setText(model.getAskTime());
        tvPublicName.setText(model.getQuestionerName());
        cbParise.setText(model.getPraiseNum());
        if (model.getFavourBySelf().equals("true")) {
            cbParise.setChecked(true);
        } else {
            cbParise.setChecked(false);
        }
        cbReview.setText(model.getCommentNum());
        // A fresh adapter per refresh drops the previous list, so replies never appear twice after
        // a reload.
        adapter = new reportAdapter();
        listView.setAdapter(adapter);
        adapter.addDatas(model.getCommentList());
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            //点击左边的返回按钮
            finish();
        }
    }

    /**
     * Binds each ReplyModel in the inherited list to a recycled row, and wires each row's praise
     * box to praiseReply.
     */
    private class reportAdapter extends CommonListAdapter {
        @Override
        public View bindView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;
            // A new row is inflated only when none can be reused. Reused rows get their holder
            // back from the view tag.
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(
                        R.layout.item_teacher_report, null);
                holder.tvReportCharactor = (TextView) view.findViewById(R.id.tv_report_charactor);
                holder.tvReportName = (TextView) view.findViewById(R.id.tv_report_name);
                holder.tvReportDate = (TextView) view.findViewById(R.id.tv_report_public_date);
                holder.tvReportTime = (TextView) view.findViewById(R.id.tv_report_public_time);
                holder.tvReportContent = (TextView) view.findViewById(R.id.tv_report_item_content);
                holder.cbPraise = (CheckBox) view.findViewById(R.id.cb_report_praise);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final ReplyModel model = (ReplyModel) list.get(position);

            // Comment type "2" shows the role label; a recycled row hides it again otherwise.
            if(model.getCommentType().equals("2")) {
                holder.tvReportCharactor.setVisibility(View.VISIBLE);
            } else {
                holder.tvReportCharactor.setVisibility(View.GONE);
            }
            holder.tvReportName.setText(model.getUserName());
            holder.tvReportDate.setText(model.getiTime());
            Log.e("时间" , ""+model.getiTime());
            holder.tvReportContent.setText(model.getContent());
            holder.cbPraise.setText(model.getPraiseNum());
            // Both branches set the checked state, because a recycled row may still show the
            // previous reply's state.
            if (model.getFavourBySelf().equals("true")) {
                holder.cbPraise.setChecked(true);
            } else {
                holder.cbPraise.setChecked(false);
            }
            // The listener is replaced on every bind, so a recycled row always acts on the reply
            // at its current position.
            holder.cbPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CompoundButton button = (CompoundButton) v;
                    praiseReply(model, model.getFavourBySelf(), button);
                }
            });

            return view;
        }

        class ViewHolder {
            private TextView tvReportCharactor;
            private TextView tvReportName;
            private TextView tvReportDate;
            private TextView tvReportTime;
            private TextView tvReportContent;
            private CheckBox cbPraise;
        }
    }

    /**
     * 方法描述：点赞某个回复
     */
    private void praiseReply(final ReplyModel replymodel, final String type, final CompoundButton buttonView) {
        HttpParam param = new HttpParam("GET");
        // Uses the shared question model for questionId. That model is already loaded, because the
        // replies themselves come from it.
        param.setUrl(AppConfig.baseURL + "/api/training/createPraise?questionId=" + model.getId() + "&type=2&commentId=" + replymodel.getId());


        ModelTask modelTask = new ModelTask(param, AskForTeacherActivity.this, null, 3);
        modelTask.setOnFinishTaskListener(new BaseTask.OnFinishTaskListener() {
            @Override
            public void update(int updateValue) {

            }

            @Override
            public void success(Object result) {
                // Works like the question praise: for example, praiseNum "2" with type "false"
                // becomes favourBySelf "true" and "3". The list is then redrawn.
                Integer praiseCount = Integer.valueOf(replymodel.getPraiseNum());
                if (type.equals("true")) {
                    replymodel.setFavourBySelf("false");
                    replymodel.setPraiseNum("" + (praiseCount - 1));
                } else {
                    replymodel.setFavourBySelf("true");
                    replymodel.setPraiseNum("" + (praiseCount + 1));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(BaseTask.RemoteTaskException e) {
                // Rebinding resets every praise box from its unchanged model, which undoes the
                // box's own toggle.
                adapter.notifyDataSetChanged();
                AskForTeacherActivity.this.showToastShort(e.getErrorMessage());
                if(!StringUtil.isEmpty(e.getErrorMessage())) {
                    if(e.getErrorMessage().equals("登录失效，请重新登录！")) {
                        Intent intent = new Intent(AskForTeacherActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finishAll();
                    }
                }
            }
        });
        modelTask.setNeedShowDialog(true);
        modelTask.execute();

    }
}

/*
 * Screen for creating a training session. The user types a field name, address and hours, and
 * picks a course from a wheel popup. A lecturer comes back from ChooseLectureActivity, and start
 * and end times come from TimeSelector dialogs. The course picker stores the chosen course id in
 * classId, and the lecturer result stores mLectureId. Save and publish both call
 * presenter.saveMasterplan with those ids, and publish additionally requires a lecturer. Every
 * exit path clears the static ChooseLectureActivity.listCheck, so a later session starts with no
 * lecturer preselected. The presenter drives the progress dialog and calls SaveSuccess.
 */
package com.torriNo.clsRoomTraining.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Click;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Head;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.renrelin.frame.utils.ProgressAlertUtil;
import com.renrelin.frame.utils.StringUtil;
import com.torriNo.R;
import com.torriNo.clsRoomTraining.activity.iview.IBuildClassView;
import com.torriNo.clsRoomTraining.models.AppCourseBean;
import com.torriNo.clsRoomTraining.presenter.BuildClassPresenter;
import com.torriNo.components.timeSelectorView.TimeSelector;
import com.torriNo.genneral.base.BaseActivity;
import com.torriNo.me.adapter.MyWheelAdapter;
import com.torriNo.utils.DateUtil;
import com.torriNo.utils.ToastUtils;
import com.wx.wheelview.widget.WheelView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @Title: BuildClassActivity.java
 * @Package com.torriNo.clsRoomTraining.activity
 * @Description: 新建授课场次页面
 */

@Head(R.layout.activity_back_tiltle)
@Layout(R.layout.activity_build_class)
public class BuildClassActivity extends BaseActivity<BuildClassPresenter> implements IBuildClassView, View.OnClickListener {
    @Id(R.id.act_title_txt)
    private TextView act_title_txt;
    @Click("back")
    @Id(R.id.act_title_bck)
    private ImageButton act_title_bck;
    @Click
    @Id(R.id.act_title_suo)
    private TextView act_title_suo;
    @Id(R.id.ed_field_name)
    private EditText edFieldName;
    @Id(R.id.ed_address)
    private EditText edAddress;
    @Click
    @Id(R.id.rl_class)
    private RelativeLayout rlClass;
    @Id(R.id.tv_class)
    private TextView tvClass;
    @Click
    @Id(R.id.rl_lecturer)
    private RelativeLayout rlLecturer;
    @Id(R.id.tv_visitors)
    private TextView tvVisitors;
    @Click
    @Id(R.id.rl_start_time)
    private RelativeLayout rl_start_time;
    @Click
    @Id(R.id.rl_end_time)
    private RelativeLayout rl_end_time;
    @Id(R.id.start_time)
    private TextView startTime;
    @Id(R.id.end_time)
    private TextView endTime;
    @Id(R.id.tv_start_time)
    private TextView edStartTime;
    @Id(R.id.ed_hour)
    private EditText edHour;
    @Click
    @Id(R.id.btn_save)
    private Button btnSave;
    @Click
    @Id(R.id.btn_publish)
    private Button btnPublish;

    private String fieldName;
    private String address;
    private String strClass;
    private String visitor;
    private String stTime;
    private String eTime;
    private String hour;
    private TimeSelector timeSelector;
    /**
     * Created in initView; its "date-time" pattern lets the formatted current moment be split on
     * the dash into a day part and a time part.
     */
    private SimpleDateFormat sdf = null;
    /**
     * dates[0] is today's day part and dates[1] the time part, both taken once when the screen is
     * built. Only dates[0] is used, as the default for both pickers.
     */
    String[] dates;
    private ProgressAlertUtil mProgressAlertUtil;
    /**
     * Compared against the result code, not the request code, in onActivityResult.
     */
    private static final int CHOOSELECTURE = 4;
    /**
     * Index of the wheel item last reported as selected; the confirm button reads it to index both
     * parallel lists.
     */
    private int position = 0;
    /**
     * Lecturer names as returned by the chooser, with a trailing separator that is stripped before
     * display.
     */
    private String mLecture = "";
    private String mLectureId = "";
    /**
     * Course id from the confirmed wheel item. It is sent to the presenter instead of the
     * displayed course name and stays empty if no course was confirmed.
     */
    private String classId = "";


    @Override
    public void initView() {
        act_title_txt.setText("新建授课场次");
        act_title_suo.setVisibility(View.VISIBLE);
        act_title_suo.setText("取消");
        // The dash in the pattern is the split point used on the next line. The date part uses
        // slashes, so no other dash appears in the output.
        sdf = new SimpleDateFormat("yyyy/MM/dd-HH:mm");
        dates = sdf.format(new Date()).split("-");
        rl_start_time.setOnClickListener(this);
        rl_end_time.setOnClickListener(this);
        act_title_suo.setOnClickListener(this);
        mProgressAlertUtil = new ProgressAlertUtil(this, true);
    }


    @Override
    public void getData() {

    }

    @Override
    public void onClick(View v) {
        // Both the title back button and the "cancel" text leave the screen, clearing the shared
        // lecturer selection so it does not carry into the next opening.
        if (v == act_title_bck || v == act_title_suo) {
            finish();
            ChooseLectureActivity.listCheck.clear();
        }

        if (v == rl_start_time) {
            // The default shown in the picker is today's date reformatted from slash form to the
            // picker's dash form.
            String defaultTime = DateUtil.formatDate(dates[0], "yyyy/MM/dd", "yyyy-MM-dd HH:mm");
            // The earliest selectable moment is midnight of the previous day.
            String first = DateUtil.getPreDate(DateUtil.getNowDate()) + " " + "00:00";
            // The start and end pickers differ only in their handler, which decides whether
            // startTime or endTime receives the chosen value.
            timeSelector = new TimeSelector(BuildClassActivity.this, time_handler, first, "2031-12-31 00:00");
            timeSelector.setIsLoop(true);
            timeSelector.setMode(TimeSelector.MODE.YMDHM);
            if (timeSelector != null)
                timeSelector.show(defaultTime);
            return;
        }
        if (v == rl_end_time) {
            String defaultTime = DateUtil.formatDate(dates[0], "yyyy/MM/dd", "yyyy-MM-dd HH:mm");
            String first = DateUtil.getPreDate(DateUtil.getNowDate()) + " " + "00:00";
            timeSelector = new TimeSelector(BuildClassActivity.this, time_handler1, first, "2031-12-31 00:00");
            timeSelector.setIsLoop(true);
            timeSelector.setMode(TimeSelector.MODE.YMDHM);
            if (timeSelector != null)
                timeSelector.show(defaultTime);
            return;
        }

        if (v == btnSave) {
            submitData(false);
            return;
        }

        if (v == btnPublish) {
            submitData(true);
            return;
        }

        if (v == rlClass) {
            // Asks the presenter for the course list; showing the choices happens in
            // showPopWindow.
            presenter.selectCourse(1, 100);
            return;
        }
        if (v == rlLecturer) {
            // Passes the current names and ids so the chooser can show what is already picked.
            Intent intent5 = new Intent(BuildClassActivity.this, ChooseLectureActivity.class);
            intent5.putExtra("mLecture", mLecture);
            intent5.putExtra("mLectureId", mLectureId);
            startActivityForResult(intent5, CHOOSELECTURE);
            return;
        }
    }

    /**
     * false saves a draft and true publishes. Only publishing requires a lecturer. The flag is
     * forwarded to saveMasterplan as its last argument.
     */
    public void submitData(boolean conflictRestrictLesson) {
        fieldName = edFieldName.getText().toString().trim();
        address = edAddress.getText().toString().trim();
        strClass = tvClass.getText().toString().trim();
        visitor = tvVisitors.getText().toString().trim();
        stTime = startTime.getText().toString().trim();
        eTime = endTime.getText().toString().trim();
        hour = edHour.getText().toString().trim();

        if (conflictRestrictLesson) {
            // visitor is the displayed lecturer text, so a chooser result without a comma, which
            // blanks that text, also blocks publishing.
            if (visitor.isEmpty()) {
                ToastUtils.showLong("请选择培训讲师");
                return;
            }
        }
        // Times are sent exactly as shown in the TextViews, in the picker's "yyyy-MM-dd HH:mm"
        // form. hour is sent as the raw trimmed text.
        presenter.saveMasterplan(fieldName, address, classId, mLectureId, stTime, eTime, hour, conflictRestrictLesson);

    }

    private TimeSelector.ResultHandler time_handler = new TimeSelector.ResultHandler() {
        @Override
        public void handle(String time) {

            if (!StringUtil.isEmpty(time)) {
                String nowDate = DateUtil.getNowDate();
                String preDate = DateUtil.getPreDate(nowDate);
                String nextDate = DateUtil.getNextDate(nowDate);
                if (!DateUtil.isBeforeAequals(preDate, time, "yyyy-MM-dd")) {

                }
                if (!DateUtil.isBeforeAequals(time, nextDate, "yyyy-MM-dd")) {
                }
                // The chosen time is written to startTime whatever the date comparisons above
                // return.
                startTime.setText(time);
            }
        }
    };


    private TimeSelector.ResultHandler time_handler1 = new TimeSelector.ResultHandler() {
        @Override
        public void handle(String time) {
            if (!StringUtil.isEmpty(time)) {
                String nowDate = DateUtil.getNowDate();
                String preDate = DateUtil.getPreDate(nowDate);
                String nextDate = DateUtil.getNextDate(nowDate);
                if (!DateUtil.isBeforeAequals(preDate, time, "yyyy-MM-dd")) {
                }
                if (!DateUtil.isBeforeAequals(time, nextDate, "yyyy-MM-dd")) {
                }
                // The chosen time is written to endTime whatever the date comparisons above
                // return.
                endTime.setText(time);
            }
        }
    };

    @Override
    public void showPopWindow(List<String> courseList, List<AppCourseBean> appCourseBean) {
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        // The popup is anchored to the first child of the activity's content frame, the root of
        // the inflated layout.
        View rootView = contentView.getChildAt(0);
        View view = View.inflate(this, R.layout.list_choose_class_menu, null);
        WheelView wheelview = (WheelView) view.findViewById(R.id.wheelview);
        TextView tvCancel = (TextView) view.findViewById(R.id.iv_cancle);
        TextView tvSure = (TextView) view.findViewById(R.id.iv_sure);
        wheelview.setWheelAdapter(new MyWheelAdapter(this));
        wheelview.setWheelSize(5);
        //设置皮肤
        WheelView.Skin skin = WheelView.Skin.Holo;
        wheelview.setSkin(skin);
        // courseList supplies the visible labels. appCourseBean must hold the matching course at
        // the same index, because confirm reads both with one position.
        wheelview.setWheelData(courseList);

        wheelview.setSelection(0);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = Color.WHITE;
        style.textColor = Color.parseColor("#666666");
        style.selectedTextColor = Color.parseColor("#4da0f0");
        wheelview.setStyle(style);
        int width = getResources().getDisplayMetrics().widthPixels;
        int hight = getResources().getDisplayMetrics().heightPixels;
        // The popup covers the full screen, and the translucent background darkens the form behind
        // the wheel.
        final PopupWindow popWindow = new PopupWindow(view, width, hight);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        popWindow.setFocusable(true);
        // With focus on and outside touches off, only the cancel or confirm buttons close the
        // popup.
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        //设置位置
        popWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        wheelview.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position1, Object o) {
                position = position1;
            }

        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the label and id at the last reported index, e.g. position 2 takes
                // courseList[2] and appCourseBean[2].id.
                String strClass1 = courseList.get(position);
                classId = String.valueOf(appCourseBean.get(position).id);
                if (!strClass1.isEmpty() && strClass1 != null)
                    tvClass.setText(strClass1);
                popWindow.dismiss();
            }
        });
    }


    @Override
    public void SaveSuccess() {
        finish();
        ToastUtils.showShort("保存成功");
        ChooseLectureActivity.listCheck.clear();
    }


    @Override
    public void onRequestStart(boolean isPullRefresh) {
        mProgressAlertUtil.showDialog();
    }


    @Override
    public void onRequestEnd() {
        mProgressAlertUtil.dismissDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned names keep a trailing separator. For "A,B," the last character is dropped
        // and "A,B" is shown. Names without any comma blank the field.
        if (resultCode == CHOOSELECTURE) {
            if (data != null) {
                mLecture = data.getStringExtra("mLecture");
                mLectureId = data.getStringExtra("mLectureId");
                if (mLecture.indexOf(",") != -1) {
                    tvVisitors.setText(mLecture.substring(0, mLecture.length() - 1));
                } else {
                    tvVisitors.setText("");
                }
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so the shared lecturer list is cleared. The key is reported
        // unconsumed after finish has already been called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ChooseLectureActivity.listCheck.clear();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

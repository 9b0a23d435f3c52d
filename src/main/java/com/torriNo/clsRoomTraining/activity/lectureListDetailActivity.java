/*
 * Shows the fields of one lecture session, taken from the LectureListBean that the list screen
 * puts in the launching intent under "lectureListBean". initView sets the title and creates the
 * progress helper, then reads the intent, and setDataDetail copies the bean into the text views.
 * onRequestStart and onRequestEnd show and hide the progress dialog, so they rely on initView
 * having created it first. The back button closes the screen.
 */
package com.torriNo.clsRoomTraining.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Click;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Head;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.renrelin.frame.utils.ProgressAlertUtil;
import com.torriNo.R;
import com.torriNo.clsRoomTraining.activity.iview.IlectureListDetailView;
import com.torriNo.clsRoomTraining.models.LectureListBean;
import com.torriNo.clsRoomTraining.presenter.LectureListDetailPresenter;
import com.torriNo.genneral.base.BaseActivity;

@Head(R.layout.activity_back_tiltle)
@Layout(R.layout.activity_lecture_list_detail)
public class lectureListDetailActivity extends BaseActivity<LectureListDetailPresenter> implements IlectureListDetailView {
    @Id(R.id.act_title_txt)
    private TextView act_title_txt;
    @Id(R.id.act_title_bck)
    @Click("back")
    private ImageButton act_title_bck;
    @Id(R.id.act_title_suo)
    @Click
    private TextView act_title_suo;
    /**
     * Bean read from the intent. It is kept so that the shown session stays available to this
     * screen.
     */
    private LectureListBean lectureListBean;
    private long appMasterPlanId;
    /**
     * Created in initView. The request callbacks call it without a null check.
     */
    private ProgressAlertUtil mProgressAlertUtil;

    @Id(R.id.training_field)
    private TextView trainingField;
    @Id(R.id.training_address)
    private TextView trainingAddress;
    @Id(R.id.training_class)
    private TextView trainingClass;
    @Id(R.id.tv_start_time)
    private TextView tvStartTime;
    @Id(R.id.tv_end_time)
    private TextView tvEndTime;
    @Id(R.id.tv_hour)
    private TextView tvHour;
    @Id(R.id.tv_lecturer)
    private TextView tvLecturer;


    @Override
    public void initView() {
        mProgressAlertUtil = new ProgressAlertUtil(this,true);
        act_title_txt.setText("授课场次详情");
        getItentData();
    }
    /**
     * If there is no intent, nothing is filled in. If there is an intent, the extra must be
     * present, because a null bean goes straight into setDataDetail.
     */
    public void getItentData(){
        Intent intent= getIntent();
        if (intent!=null){
            lectureListBean = (LectureListBean) intent.getSerializableExtra("lectureListBean");
            setDataDetail(lectureListBean);
        }
    }

    @Override
    public void onClick(View v) {
        if (v==act_title_bck){
            finish();
        }
    }

    /**
     * Reads the bean without null checks, so both the bean and its appCourse must be set. Hours
     * get the 小时 suffix, so a value of 2 shows as "2小时".
     */
    @Override
    public void setDataDetail(LectureListBean lectureListBean) {
        trainingField.setText(lectureListBean.appMasterPlanName);
        trainingAddress.setText(lectureListBean.address);
        trainingClass.setText(lectureListBean.appCourse.name);
        tvStartTime.setText(lectureListBean.startDate);
        tvEndTime.setText(lectureListBean.endDate);
        tvHour.setText(lectureListBean.hours+"小时");
        tvLecturer.setText(lectureListBean.lecturerName);




    }

    /**
     * The showLoading flag is ignored, so the progress dialog is shown for every request.
     */
    @Override
    public void onRequestStart(boolean showLoading) {
        mProgressAlertUtil.showDialog();
    }

    @Override
    public void onRequestEnd() {
        mProgressAlertUtil.dismissDialog();
    }
}

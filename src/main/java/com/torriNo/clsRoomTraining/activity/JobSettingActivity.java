/*
 * Edits the homework setup of one plan: online courses and papers, assessment papers, offline
 * courses and offline questionnaires. initView requests the plan's saved detail. setDetial turns
 * that detail into comma-terminated name and id strings, shows the names, and seeds each picker's
 * static listCheck. Tapping a row opens the matching picker with the current strings, and
 * onActivityResult replaces them with what the picker returns. Save and publish send the ids and
 * the three homework ids to the presenter. Leaving through back runs clearData, so the next plan
 * starts with empty picker state.
 */
package com.torriNo.clsRoomTraining.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Click;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Head;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.renrelin.frame.utils.ProgressAlertUtil;
import com.torriNo.R;
import com.torriNo.clsRoomTraining.activity.iview.IJobSettingView;
import com.torriNo.clsRoomTraining.models.HomeWorkDetail;
import com.torriNo.clsRoomTraining.presenter.JobSettingPresenter;
import com.torriNo.genneral.base.BaseActivity;

import java.util.List;

/**
 * 课堂培训-作业设置
 */
@Head(R.layout.activity_back_tiltle)
@Layout(R.layout.activity_job_setting)
public class JobSettingActivity extends BaseActivity<JobSettingPresenter> implements IJobSettingView{

    @Id(R.id.act_title_txt)
    private TextView act_title_txt;

    @Click("back")
    @Id(R.id.act_title_bck)
    private ImageButton act_title_bck;

    @Click
    @Id(R.id.act_title_suo)
    private TextView act_title_suo;

    @Id(R.id.tv_choose)
    private TextView tv_choose;

    @Id(R.id.tv_choose_second)
    private TextView tvChooseSecond;

    @Id(R.id.tv_choose_paper)
    private TextView tvChoosePaper;

    @Id(R.id.tv_choose_paper_second)
    private TextView tvChoosePaperSecond;

    @Click
    @Id(R.id.rl_choose_question_third)
    private RelativeLayout rl_choose_question_third;
    @Id(R.id.tv_choose_paper_third)
    private TextView tvChoosePaperThird;

    @Click
    @Id(R.id.rl_online_class)
    private RelativeLayout rl_online_class;

    @Click
    @Id(R.id.rl_online_class_second)
    private RelativeLayout rl_online_class_second;

    @Click
    @Id(R.id.rl_field_name)
    private RelativeLayout rl_field_name;

    @Click
    @Id(R.id.rl_choose_question_second)
    private RelativeLayout rl_choose_question_second;

    @Click
    @Id(R.id.btn_save)
    private Button btnSave;

    @Click
    @Id(R.id.btn_publish)
    private Button btnPublish;

    /**
     * The name and id fields hold comma-terminated lists such as "A,B," and "3,5,". setDetial
     * fills each pair, and a picker's result replaces it.
     */
    private String className = "";

    private String afterclassName = "";

    private String paperName = "";

    private String paperId = "";

    private String paperSecondName = "";
    private String paperSecondId = "";

    private String papertThirdName = "";
    private String papertThirdId = "";

    private String classId = "";

    private String afterclassId = "";

    /**
     * Identifies the plan being edited; it is read from the intent and sent with every save.
     */
    private String appMasterPlanId = "";


    /**
     * Request codes for the five pickers. onActivityResult tells results apart by these, except in
     * the online course branch, which tests the result code.
     */
    private final static int CHOOSECLASS = 1;//在线-选择课程
    private final static int CHOOSEAFTERCLASS = 2;//线下-选择课程
    private final static int CHOOSEPAPER = 3;//在线-考卷
    private final static int CHOOSESECONDPAPER = 4;//考核-考卷
    private final static int CHOOSETHIRDPAPER = 5;//线下-问卷


    private ProgressAlertUtil mProgressAlertUtil;
    /**
     * preHomeWorkId starts as "", while the other two homework ids start as null. setDetial
     * overwrites all three.
     */
    private String preHomeWorkId = "";//在线主键
    private String evaluationHomeWorkId;//考核主键
    private String afterHomeWorkId;//线下主键

    @Override
    public void initView() {
        mProgressAlertUtil = new ProgressAlertUtil(this,true);
        act_title_txt.setText("作业设置");

        Intent intent = getIntent();
        if (intent != null){
            appMasterPlanId = intent.getStringExtra("appMasterPlanId");
            // setDetial fills the screen once the detail is delivered.
            presenter.appHomeWorkDetail(appMasterPlanId);
        }

    }

    @Override
    public void onClick(View v) {
        // finish does not end this method, so clearData still runs and empties the pickers' static
        // state.
        if(v==act_title_bck||v==act_title_suo){
            finish();
            clearData();
        }
        else if (v == btnSave){
            // Save and publish make the same call with the same arguments.
            submitData();
        }else if (v == btnPublish){
            submitData();
        }else if(v==rl_online_class){
            // The current strings are passed along so the picker can pre-check what is already
            // chosen.
            Intent intent=new Intent(this,ChooseClassActivity.class);
            intent.putExtra("className",className);
            intent.putExtra("classId",classId);
            startActivityForResult(intent, CHOOSECLASS);
        }else if(v==rl_online_class_second){
            Intent intent=new Intent(this,ChooseAfterClassActivity.class);
            // The offline course names travel under the key afterclassType in both directions.
            intent.putExtra("afterclassType",afterclassName);
            intent.putExtra("afterclassId",afterclassId);
            startActivityForResult(intent, CHOOSEAFTERCLASS);
        }else if (v == rl_field_name){
            Intent intent = new Intent(this, ChooseQuestionActivity.class);
            intent.putExtra("paperName", paperName);
            intent.putExtra("paperId", paperId);
            startActivityForResult(intent, CHOOSEPAPER);
        }else if (v == rl_choose_question_second){
            Intent intent = new Intent(this, ChooseQuestionSecondActivity.class);
            intent.putExtra("paperSecondName", paperSecondName);
            intent.putExtra("paperSecondId", paperSecondId);
            startActivityForResult(intent, CHOOSESECONDPAPER);
        }else if (v == rl_choose_question_third){
            Intent intent = new Intent(this, ChooseQuestionThirdActivity.class);
            intent.putExtra("papertThirdName", papertThirdName);
            intent.putExtra("papertThirdId", papertThirdId);
            startActivityForResult(intent, CHOOSETHIRDPAPER);
        }
    }

    /**
     * Only ids are sent; the names are used for display only. If this runs before setDetial,
     * evaluationHomeWorkId and afterHomeWorkId are still null.
     */
    public void submitData(){
        //appMasterPlanId 老师任务ID
        //paperId 在线考卷
        //classId 在线课程
        //paperSecondId 考核考卷
        //papertThirdId 线下问卷
        //afterclassId 线下课程
        //preHomeWorkId 在线作业ID
        //evaluationHomeWorkId 考核作业ID
        //afterHomeWorkId 线下作业ID
        presenter.saveAppHomeWork(appMasterPlanId,paperId,classId, paperSecondId,papertThirdId,afterclassId,
                preHomeWorkId,evaluationHomeWorkId,afterHomeWorkId);
    }

    //回传时触发
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each branch replaces one name string and one id string with the picker's values, then
        // updates that row's label.
        super.onActivityResult(requestCode, resultCode, intent);
        // This branch tests the result code, so the course picker must return 1. The other
        // branches test the request code.
        if(resultCode==CHOOSECLASS){//在线课程
            // A picker closed without a result delivers no intent, and the current selection is
            // kept.
            if(intent!=null){
                className = intent.getStringExtra("className");
                classId=intent.getStringExtra("classId");
                // The trailing comma is dropped for display: "A,B," shows as "A,B". A string
                // without a comma, such as "", shows as empty.
                if(className.indexOf(",")!=-1){
                    tv_choose.setText(className.substring(0,className.length()-1));
                }else{
                    tv_choose.setText("");
                }
            }
        }else if(requestCode==CHOOSEAFTERCLASS){//线下课程
            if(intent!=null){
                afterclassName = intent.getStringExtra("afterclassType");
                afterclassId=intent.getStringExtra("afterclassId");
                if(afterclassName.indexOf(",")!=-1){
                    tvChooseSecond.setText(afterclassName.substring(0,afterclassName.length()-1));
                }else{
                    tvChooseSecond.setText("");
                }
            }
        }else if(requestCode==CHOOSEPAPER){//在线考卷
            if(intent!=null){
                paperName = intent.getStringExtra("paperName");
                paperId=intent.getStringExtra("paperId");
                if (paperName.indexOf(",") != -1){
                    tvChoosePaper.setText(paperName.substring(0,paperName.length() - 1));
                }else {
                    tvChoosePaper.setText("");
                }
            }
        }else if(requestCode==CHOOSESECONDPAPER){//考核考卷
            if(intent!=null){
                paperSecondName = intent.getStringExtra("paperSecondName");
                paperSecondId=intent.getStringExtra("paperSecondId");
                if (paperSecondName.indexOf(",") != -1){
                    tvChoosePaperSecond.setText(paperSecondName.substring(0,paperSecondName.length() - 1));
                }else {
                    tvChoosePaperSecond.setText("");
                }
            }
        }else if(requestCode==CHOOSETHIRDPAPER){//线下问卷
            if(intent!=null){
                papertThirdName = intent.getStringExtra("papertThirdName");
                papertThirdId=intent.getStringExtra("papertThirdId");
                if (papertThirdName.indexOf(",") != -1){
                    tvChoosePaperThird.setText(papertThirdName.substring(0,papertThirdName.length() - 1));
                }else {
                    tvChoosePaperThird.setText("");
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here instead of by super: the static picker state is cleared before the
        // screen finishes.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            clearData();
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets the five pickers' static checks and strings. Without this, the next plan opened would
     * start with this plan's ticks, because setDetial only adds keys to the maps.
     */
    public void clearData(){
        ChooseClassActivity.listCheck.clear();
        ChooseAfterClassActivity.listCheck.clear();
        ChooseQuestionActivity.listCheck.clear();
        ChooseQuestionSecondActivity.listCheck.clear();
        ChooseQuestionThirdActivity.listCheck.clear();
        ChooseClassActivity.classId="";
        ChooseClassActivity.classType="";
        ChooseAfterClassActivity.afterclassId="";
        ChooseAfterClassActivity.afterclassType="";
        ChooseQuestionActivity.paperId="";
        ChooseQuestionActivity.paperName="";
        ChooseQuestionSecondActivity.paperSecondId="";
        ChooseQuestionSecondActivity.paperSecondName="";
        ChooseQuestionThirdActivity.papertThirdId="";
        ChooseQuestionThirdActivity.papertThirdName="";
    }

    @Override
    public void setDetial(HomeWorkDetail detail) {
        // The lists are untyped and each element is cast to String, so an element that is not a
        // string throws here.
        List paperNames = detail.prePaperNames;
        if(paperNames != null && paperNames.size()>0){
            //for循环实现数组转化为字符串
            for(int i = 0;i<paperNames.size();i++){
                // The loop appends to the field, so it relies on the field starting empty; a
                // second call would double every entry. ["A","B"] gives "A,B,".
                paperName += (String)paperNames.get(i)+",";
            }
        }
        if (paperName.indexOf(",") != -1){
            // Unlike onActivityResult, a string without a comma is shown as it is.
            tvChoosePaper.setText(paperName.substring(0,paperName.length() - 1));
        }else {
            tvChoosePaper.setText(paperName);
        }

        List paperIds = detail.prePaperIds;
        if(paperIds != null && paperIds.size()>0){
            //for循环实现数组转化为字符串
            for(int i = 0;i<paperIds.size();i++){
                paperId += (String)paperIds.get(i)+",";
                // One key per id, as the picker looks it up: ids 3 and 5 give "3," and "5,".
                ChooseQuestionActivity.listCheck.put(paperIds.get(i)+",",true);
            }
        }

        // Course names are kept separate from their ids; only the ids seed the picker's listCheck.
        List prePersons = detail.preCourseNames;
        if(prePersons!=null && prePersons.size()>0){
            //for循环实现数组转化为字符串
            for(int i = 0;i<prePersons.size();i++){
                className += (String)prePersons.get(i)+",";
            }
        }
        if (className.indexOf(",") != -1){
            tv_choose.setText(className.substring(0,className.length() - 1));
        }else {
            tv_choose.setText(className);
        }

        List preCourseIds = detail.preCourseIds;
        if(preCourseIds != null && preCourseIds.size()>0){
            //for循环实现数组转化为字符串
            for(int i = 0;i<preCourseIds.size();i++){
                classId += (String)preCourseIds.get(i)+",";
                // Seeds the course picker with keys such as "3,", the form it looks up.
                ChooseClassActivity.listCheck.put(preCourseIds.get(i)+",",true);
            }
        }



        List evaluationpapers = detail.evaluationPaperNames;
        List evaluationpaperIds = detail.evaluationPaperIds;
        // Names and ids are read with the same index, up to the number of names, so the id list
        // must be at least as long. If either list is empty, neither is used.
        if(evaluationpapers!=null && evaluationpapers.size()>0 && evaluationpaperIds!=null&&evaluationpaperIds.size()>0){
            for(int i = 0;i<evaluationpapers.size();i++){
                paperSecondName+=(String)evaluationpapers.get(i)+",";
                paperSecondId += (String)evaluationpaperIds.get(i)+",";
                // Seeded as true. ChooseQuestionSecondActivity still checks a row only when its id
                // also appears in paperSecondId, which is sent when the picker opens.
                ChooseQuestionSecondActivity.listCheck.put(evaluationpaperIds.get(i)+",",true);
            }
        }
        if (paperSecondName.indexOf(",") != -1){
            tvChoosePaperSecond.setText(paperSecondName.substring(0,paperSecondName.length() - 1));
        }else {
            tvChoosePaperSecond.setText(paperSecondName);
        }



        List afterclassPapers = detail.afterPaperNames;
        List afterclassPaperIds = detail.afterPaperIds;
        // The same pairing applies here: offline questionnaire names set the loop count, and their
        // ids are read at the same index.
        if(afterclassPapers!=null && afterclassPapers.size()>0 && afterclassPaperIds!=null&&afterclassPaperIds.size()>0){
            for(int i = 0;i<afterclassPapers.size();i++){
                papertThirdName+=(String)afterclassPapers.get(i)+",";
                papertThirdId += (String)afterclassPaperIds.get(i)+",";
                ChooseQuestionThirdActivity.listCheck.put(afterclassPaperIds.get(i)+",",true);
            }
        }
        if (papertThirdName.indexOf(",") != -1){
            tvChoosePaperThird.setText(papertThirdName.substring(0,papertThirdName.length() - 1));
        }else {
            tvChoosePaperThird.setText(papertThirdName);
        }



        List afterclassNames = detail.afterCourseNames;
        List courseIds = detail.afterCourseIds;
        // Course ids are read by the names' index, so courseIds needs at least as many entries as
        // afterclassNames.
        if(afterclassNames!=null&&courseIds!=null&&courseIds.size()>0&&afterclassNames.size()>0){
            for(int i = 0;i<afterclassNames.size();i++){
                afterclassName+=(String)afterclassNames.get(i)+",";
                afterclassId += (String)courseIds.get(i)+",";
                ChooseAfterClassActivity.listCheck.put(courseIds.get(i)+",",true);
            }
        }
        if (afterclassName.indexOf(",") != -1){
            tvChooseSecond.setText(afterclassName.substring(0,afterclassName.length() - 1));
        }else {
            tvChooseSecond.setText(afterclassName);
        }


        // String.valueOf stores the homework ids as text for saveAppHomeWork.
        preHomeWorkId = String.valueOf(detail.preHomeWorkId);
        evaluationHomeWorkId = String.valueOf(detail.evaluationHomeWorkId);
        afterHomeWorkId = String.valueOf(detail.afterHomeWorkId);
    }

    @Override
    public void onRequestStart(boolean requestPage) {
        // requestPage is ignored; every request shows the dialog.
        this.mProgressAlertUtil.showDialog();
    }

    @Override
    public void onRequestEnd() {
        this.mProgressAlertUtil.dismissDialog();
    }

    @Override
    public void goBack() {
        // This finishes without calling clearData, so the pickers' static selections stay set.
        finish();
    }


}

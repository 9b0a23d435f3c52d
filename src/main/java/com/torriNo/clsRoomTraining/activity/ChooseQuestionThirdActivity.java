/*
 * Offers the papers passed to setData as checkable rows and hands the ticked ones back to
 * JobSettingActivity as comma-terminated name and id strings. initView loads the caller's
 * selection into static fields and requests the list. setData adds one row per paper, checked when
 * its id appears in the id string. Toggling a row edits both strings and notes the row in
 * listCheck. Confirming returns the strings with result code 5. Because the fields are static,
 * they outlive this screen until JobSettingActivity clears them.
 */
package com.torriNo.clsRoomTraining.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Click;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Head;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.renrelin.frame.utils.ProgressAlertUtil;
import com.torriNo.R;
import com.torriNo.clsRoomTraining.activity.iview.IChooseQuestionView;
import com.torriNo.clsRoomTraining.models.Questionbean;
import com.torriNo.clsRoomTraining.presenter.ChooseQuestionPresenter;
import com.torriNo.genneral.base.BaseActivity;
import com.torriNo.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * 课堂培训-培训试题-选择问卷
 */
@Head(R.layout.activity_back_tiltle)
@Layout(R.layout.activity_choose_question)
public class ChooseQuestionThirdActivity extends BaseActivity<ChooseQuestionPresenter> implements IChooseQuestionView{

    @Id(R.id.act_title_txt)
    private TextView act_title_txt;

    @Click("back")
    @Id(R.id.act_title_bck)
    private ImageButton act_title_bck;

    @Click
    @Id(R.id.act_title_suo)
    private TextView act_title_suo;

    @Id(R.id.ll_class)
    private LinearLayout ll_class;

    @Click
    @Id(R.id.btn_sure)
    private Button btn_sure;

    /**
     * Static so checked states survive between openings of this screen. JobSettingActivity fills
     * it from a saved plan and clears it when leaving. A row is pre-checked when its id is in the
     * caller's selection.
     */
    public static HashMap<String,Boolean> listCheck=new HashMap<>();//试题ID

    /**
     * Comma-terminated lists such as "A,B," and "7,9,"; each tick appends an entry and each untick
     * removes one.
     */
    public static String papertThirdName = "";
    public static String papertThirdId = "";


    /**
     * Result code returned with the selection. It equals the request code JobSettingActivity uses
     * for this screen, but the caller dispatches on the request code.
     */
    private final static int CHOOSETHIRDPAPER = 5;//线下问卷


    private ProgressAlertUtil mProgressAlertUtil;

    @Override
    public void initView() {
        mProgressAlertUtil = new ProgressAlertUtil(this,true);
        act_title_txt.setText("选择问卷");
        Intent intent=getIntent();
        // Overwrites whatever the static strings held from an earlier opening, so the caller's
        // values decide the starting selection.
        papertThirdName=intent.getStringExtra("papertThirdName");
        papertThirdId = intent.getStringExtra("papertThirdId");

        // The list is delivered to setData, which builds the rows.
        presenter.getHomeWork(1,1000);
    }

    @Override
    public void onClick(View v) {
        // Back finishes without setting a result, so the caller's strings stay as they were. Ticks
        // already stored in listCheck persist.
        if(v==act_title_bck){
            finish();
        }else if(v==btn_sure){
            Intent intent = new Intent();
            intent.putExtra("papertThirdName", papertThirdName);
            intent.putExtra("papertThirdId", papertThirdId);
            setResult(CHOOSETHIRDPAPER, intent);
            // setResult comes before finish so that JobSettingActivity receives these strings in
            // its onActivityResult.
            finish();
        }
    }

    @Override
    public void setData(List<Questionbean> list) {
        // Nothing is built for an empty list. Each call appends rows below any that are already in
        // ll_class.
        if(list.size()>0 && list!=null){
            for(int i=0;i<list.size();i++){
                final Questionbean question = list.get(i);
                // The row is inflated without a parent and is attached later with addView.
                View view= LayoutInflater.from(this).inflate(R.layout.list_choose_item,null);
                TextView tvClass = (TextView)view.findViewById(R.id.tv_class);
                ImageView ig_check = (ImageView) view.findViewById(R.id.ig_check);
                CheckBox cbox = (CheckBox)view.findViewById(R.id.cbox);

                tvClass.setText(""+question.paperName);
                // Rows neither stored nor in the caller's selection keep the check state from
                // list_choose_item; the others follow that selection.
                if(listCheck.containsKey(question.id+",") || (","+papertThirdId).contains(","+question.id+",")){
                    // For papertThirdId "7,9,", the test string ",7,9," contains ",9," but not
                    // ",1,", so a leading comma is needed to match the first id. Rows known to
                    // listCheck but not listed are unchecked.
                    if((","+papertThirdId).contains(","+question.id+",")){
                        cbox.setChecked(true);
                    }else{
                        cbox.setChecked(false);
                    }
                }
                // The listener is attached only after the pre-check, so restoring a row's state
                // does not append its id again.
                cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            String curSelectName = question.paperName+",";
                            // With "7,9," selected, ticking paper 4 gives "7,9,4,". Its name is
                            // added to the name string in the same order.
                            papertThirdName+=curSelectName;
                            papertThirdId+= question.id+",";
                            listCheck.put(question.id+",",isChecked);
                        }else{
                            // Only a whole matching entry is removed, e.g. "13,3," minus "3,"
                            // gives "13,".
                            papertThirdName=Utils.removeEntry(papertThirdName, ""+question.paperName);
                            papertThirdId=Utils.removeEntry(papertThirdId, ""+question.id);
                            // Unticked rows are kept as false rather than removed, so the row
                            // still counts as seen on the next build.
                            listCheck.put(question.id+",",isChecked);
                        }

                    }
                });

                // Rows are added in the order the list gives them.
                ll_class.addView(view);

            }
        }

    }

    @Override
    public void onRequestStart(boolean requestPage) {
        // requestPage is not used; the dialog is shown for every request.
        this.mProgressAlertUtil.showDialog();
    }

    @Override
    public void onRequestEnd() {
        this.mProgressAlertUtil.dismissDialog();
    }
}

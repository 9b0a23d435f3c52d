/*
 * Shows the questionnaires returned by the presenter as checkbox rows and returns the ticked names
 * and ids under result code 3. initView loads the caller's current selection from the Intent into
 * static paperName and paperId and requests the list. setData inflates one row per entry into
 * ll_class, presets each box from paperId and attaches a listener that appends to or removes from
 * both strings. Confirm copies the strings into the result Intent, and back finishes without a
 * result.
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
 * Description: 作业设置选择作业
 */
@Layout(R.layout.activity_choose_question)
@Head(R.layout.activity_back_tiltle)
public class ChooseQuestionActivity extends BaseActivity<ChooseQuestionPresenter> implements IChooseQuestionView {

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

    /**
     * Result code given to setResult on confirm.
     */
    private final static int CHOOSEPAPER = 3;
    /**
     * Keys are a paper id plus a trailing comma; values are the last checked state, kept in a
     * static map across launches in the process.
     */
    public static HashMap<String, Boolean> listCheck = new HashMap<String, Boolean>();
    /**
     * Comma-terminated paper names paired with the ids in paperId, for example "Quiz A,Quiz B,"
     * with "8,9,".
     */
    public static String paperName = "";
    public static String paperId = "";

    private ProgressAlertUtil mProgressAlertUtil;

    @Override
    public void initView() {
        mProgressAlertUtil = new ProgressAlertUtil(this, true);
        // This title is overwritten by the setText at the end of initView, so "选择问卷" is what stays
        // shown.
        act_title_txt.setText("作业设置");
        Intent intent = getIntent();
        // The incoming selection replaces anything left in the static fields and is the base that
        // later ticks extend.
        paperName = intent.getStringExtra("paperName");
        paperId = intent.getStringExtra("paperId");
        presenter.getHomeWork(1, 1000);
        act_title_txt.setText("选择问卷");
    }

    @Override
    public void onClick(View v) {
        // Back returns no result; confirm sends the strings as they stand after all ticks and
        // unticks.
        if (v == act_title_bck) {
            finish();
        } else if (v == btn_sure) {
            Intent intent = new Intent();
            intent.putExtra("paperName", paperName);
            intent.putExtra("paperId", paperId);
            setResult(CHOOSEPAPER, intent);
            finish();
        }
    }

    @Override
    public void setData(List<Questionbean> list) {
        // Nothing is inflated for a null or empty list.
        if (list == null || list.size() <= 0) {
            return;
        }
        // Rows are added after any already in ll_class.
        for (int i = 0; i < list.size(); i++) {
            final Questionbean question = list.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.list_choose_item, null);
            TextView tv_class = (TextView) view.findViewById(R.id.tv_class);
            ImageView ig_check = (ImageView) view.findViewById(R.id.ig_check);
            CheckBox checkbox = (CheckBox) view.findViewById(R.id.cbox);
            tv_class.setText(question.paperName + "");
            // Ids with a stored state or in the caller's selection are preset, following that
            // selection. Because this runs before the listener is attached, setChecked here does
            // not append the item a second time.
            if (listCheck.containsKey(question.id + ",") || ("," + paperId).contains("," + question.id + ",")) {
                // With paperId "8,9," the probe is ",8,9,": id 9 finds ",9," and is checked, while
                // id 89 finds no ",89," and is unchecked.
                if (("," + paperId).contains("," + question.id + ",")) {
                    checkbox.setChecked(true);
                } else {
                    checkbox.setChecked(false);
                }
            }
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A tick appends "paperName," and "id,", so both strings stay comma-terminated
                    // and aligned.
                    if (isChecked) {
                        String classname = question.paperName + ",";
                        paperName = paperName + classname;
                        paperId = paperId + question.id + ",";
                        listCheck.put(question.id + ",", isChecked);
                    } else {
                        // An untick keeps the results of Utils.removeEntry and records false for
                        // the id in listCheck.
                        paperName = Utils.removeEntry(paperName, question.paperName + "");
                        paperId = Utils.removeEntry(paperId, question.id + "");
                        listCheck.put(question.id + ",", isChecked);
                    }
                }
            });
            ll_class.addView(view);
        }
    }

    /**
     * Removes the first whole entry equal to item from a comma-terminated list.
     */
    @Override
    public void onRequestStart(boolean isSilence) {
        // Uses the dialog created in initView.
        mProgressAlertUtil.showDialog();
    }

    @Override
    public void onRequestEnd() {
        mProgressAlertUtil.dismissDialog();
    }
}

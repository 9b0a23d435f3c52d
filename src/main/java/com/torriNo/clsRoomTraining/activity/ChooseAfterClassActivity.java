/*
 * Lets the user tick several course entries and returns the ticked names and ids to the launching
 * activity as two comma-terminated strings. initView copies the caller's current selection from
 * the Intent into static fields and then asks the presenter for the list. setClassData builds one
 * checkbox row per item inside ll_class, and each row's listener edits the two static strings and
 * records the row's state in listCheck. The confirm button returns both strings under result code
 * 2, while back closes without setting a result.
 */
package com.torriNo.clsRoomTraining.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.renrelin.frame.utils.ProgressAlertUtil;
import com.torriNo.R;
import com.torriNo.clsRoomTraining.adapter.ChooseAdapter;
import com.torriNo.clsRoomTraining.models.ChooseBean;
import com.torriNo.clsRoomTraining.presenter.ChooseClassPresenter;
import com.torriNo.clsRoomTraining.presenter.ipresenter.IChooseClassView;
import com.torriNo.genneral.base.BaseActivity;
import com.torriNo.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * 选择课程类型
 */
@Layout(R.layout.activity_choose_class)
public class ChooseAfterClassActivity extends BaseActivity<ChooseClassPresenter> implements IChooseClassView, View.OnClickListener {

    public ListView lvClass;
    public ImageButton act_title_bck;
    TextView act_title_txt;
    public Button btnSure;
    public ChooseAdapter chooseAdapter;
    /**
     * Result code passed to setResult on confirm; the other pickers in this package use 1, 3 and
     * 4.
     */
    private final static int CHOOSEAFTERCLASS = 2;
    /**
     * Keyed by id plus a trailing comma, such as "7,", holding the last checked state; being
     * static, entries outlive one launch within the process, and this class only adds or
     * overwrites them.
     */
    public static HashMap<String, Boolean> listCheck = new HashMap<String, Boolean>();
    public static String afterclassType = "";
    /**
     * Comma-terminated ids that pair entry for entry with afterclassType, for example "3,7,";
     * assigned from the Intent in initView.
     */
    public static String afterclassId;
    LinearLayout ll_class;
    private ProgressAlertUtil mProgressAlertUtil;

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void initView() {
        // Created before the presenter request below, because onRequestStart and onRequestEnd show
        // and hide this dialog.
        mProgressAlertUtil = new ProgressAlertUtil(this, true);
        lvClass = (ListView) findViewById(R.id.iv_class);
        act_title_bck = (ImageButton) findViewById(R.id.act_title_bck);
        btnSure = (Button) findViewById(R.id.btn_sure);
        act_title_txt = (TextView) findViewById(R.id.act_title_txt);
        ll_class = (LinearLayout) findViewById(R.id.ll_class);
        act_title_bck.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        Intent intent = getIntent();
        // The caller's selection replaces whatever an earlier launch left in the static fields,
        // and later ticks append to it.
        afterclassType = intent.getStringExtra("afterclassType");
        afterclassId = intent.getStringExtra("afterclassId");
        presenter.getClassType(1, 1000);
        act_title_txt.setText("选择课程");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_title_bck:
                finish();
                break;
            case R.id.btn_sure:
                // Confirm sends the strings as they stand after all ticks and unticks, under the
                // same extra keys the Intent was read with.
                Intent intent = new Intent();
                intent.putExtra("afterclassType", afterclassType);
                intent.putExtra("afterclassId", afterclassId);
                setResult(CHOOSEAFTERCLASS, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void setClassData(List<ChooseBean> list) {
        if (list == null || list.size() <= 0){
            return;
        }
        // Rows are appended to ll_class; nothing already in it is removed first.
        for (int i = 0; i < list.size(); i++) {
            final ChooseBean chooseBean = list.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.list_choose_item, null);
            TextView tv_class = (TextView) view.findViewById(R.id.tv_class);
            ImageView ig_check = (ImageView) view.findViewById(R.id.ig_check);
            CheckBox checkbox = (CheckBox) view.findViewById(R.id.cbox);
            tv_class.setText(chooseBean.name + "");
            // Ids with a stored state or in the caller's selection are preset, following that
            // selection. Because this runs before the listener is
            // attached, setChecked here does not append the item a second time.
            if (listCheck.containsKey(chooseBean.id + ",") || ("," + afterclassId).contains("," + chooseBean.id + ",")) {
                // Only membership in afterclassId checks the box, and an id known only from
                // listCheck is unchecked. With afterclassId "3,7," the probe is ",3,7,": id 3
                // matches ",3," thanks to the added leading comma, while id 37 finds no ",37," and
                // stays unchecked.
                if (("," + afterclassId).contains("," + chooseBean.id + ",")) {
                    checkbox.setChecked(true);
                } else {
                    checkbox.setChecked(false);
                }
            }
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ticking appends the name and the id, each followed by a comma, so "3,"
                    // becomes "3,7," when id 7 is ticked.
                    if (isChecked) {
                        String classname = chooseBean.name + ",";
                        afterclassType = afterclassType + classname;
                        afterclassId = afterclassId + chooseBean.id + ",";
                        listCheck.put(chooseBean.id + ",", isChecked);
                    } else {
                        // Unticking stores what Utils.removeEntry returns for each string;
                        // listCheck keeps the id with false rather than dropping the key.
                        afterclassType = Utils.removeEntry(afterclassType, chooseBean.name + "");
                        afterclassId = Utils.removeEntry(afterclassId, chooseBean.id + "");
                        listCheck.put(chooseBean.id + ",", isChecked);
                    }
                }
            });
            ll_class.addView(view);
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

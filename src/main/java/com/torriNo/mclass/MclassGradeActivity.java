/*
 * Shows an exam result as zero to three stars, taken from the "score" intent extra with a default
 * of 0. Tapping the grade layout or pressing back finishes with result code 10.
 */
package com.torriNo.mclass;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriNo.R;
import com.torriNo.utils.CommonActivity;

public class MclassGradeActivity extends CommonActivity implements View.OnClickListener {
    private TextView tvGrade = null;
    private LinearLayout llGrade = null;
    private ImageView img_grade1,img_grade2,img_grade3;
    /**
     * Read once in onCreate; only 0 through 3 are mapped to a layout state.
     */
    private int score = 0;//0 --不及格  1 --1个星 2 -- 2 3 -- 3个星

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mclass_grade);
        score = getIntent().getIntExtra("score", 0);
        initViews();
    }

    private void initViews() {
        llGrade = (LinearLayout) findViewById(R.id.ll_grade);
        tvGrade = (TextView) findViewById(R.id.tv_grade);
        img_grade1 = (ImageView) findViewById(R.id.img_grade1);
        img_grade2 = (ImageView) findViewById(R.id.img_grade2);
        img_grade3 = (ImageView) findViewById(R.id.img_grade3);
        if (score == 0) {
            img_grade1.setVisibility(View.GONE);
            img_grade2.setVisibility(View.GONE);
            img_grade3.setVisibility(View.GONE);
            tvGrade.setText("抱歉，您没有通过考试");
        } else if (score == 1) {
            img_grade1.setVisibility(View.GONE);
            img_grade2.setVisibility(View.VISIBLE);
            img_grade3.setVisibility(View.GONE);
            tvGrade.setText("恭喜你获得一颗星星!");
        } else if (score == 2) {
            img_grade1.setVisibility(View.VISIBLE);
            img_grade2.setVisibility(View.GONE);
            img_grade3.setVisibility(View.VISIBLE);
            tvGrade.setText("恭喜你获得两颗星星!");
        } else if (score == 3) {
            img_grade1.setVisibility(View.VISIBLE);
            img_grade2.setVisibility(View.VISIBLE);
            img_grade3.setVisibility(View.VISIBLE);
            tvGrade.setText("恭喜你获得三颗星星!");
        }
        llGrade.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets the result before finishing, then still passes the event to the superclass.
            setResult(10);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v == llGrade) {
            // Uses the same result code as the back key, so callers see one outcome for either
            // exit.
            setResult(10);
            finish();
        }
    }
}

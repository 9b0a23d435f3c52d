/*
 * The layout and views are bound by the framework's @Layout and @Id annotations. initView sets the
 * title and attaches this as the click listener of the back and OK buttons, and onClick handles
 * both.
 */
package com.torriNo.main;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.torriNo.R;
import com.torriNo.genneral.base.BaseActivity;
import com.torriNo.main.iview.ICaptureView;
import com.torriNo.main.presenter.CapturePresenter;

/**
 * 扫一扫: 输入(扫到的)课程编号, 确定后以结果码1和"result"返回给调用页面
 */
@Layout(R.layout.activity_capture)
public class CaptureActivity extends BaseActivity<CapturePresenter> implements ICaptureView, View.OnClickListener {

    /**
     * HomeActivity.onActivityResult 按结果码1读取"result"
     */
    private static final int RESULT_SCAN = 1;

    @Id(R.id.ibtn_left)
    private ImageButton ibtnLeft;

    @Id(R.id.tv_top_title)
    private TextView tvTopTitle;

    @Id(R.id.et_capture_result)
    private EditText etResult;

    @Id(R.id.btn_capture_ok)
    private Button btnOk;

    @Override
    public void initView() {
        tvTopTitle.setText("扫一扫");
        ibtnLeft.setVisibility(View.VISIBLE);
        ibtnLeft.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnLeft) {
            // Back closes the screen without setting a result.
            finish();
        } else if (v == btnOk) {
            // Trimmed first, so text made only of spaces counts as empty.
            String result = etResult.getText().toString().trim();
            // Empty input keeps the screen open and sets no result.
            if (result.length() == 0) {
                showToastShort("请输入课程编号");
                return;
            }
            Intent data = new Intent();
            data.putExtra("result", result);
            // RESULT_SCAN is 1, the same value as Activity.RESULT_FIRST_USER, so it differs from
            // RESULT_OK and RESULT_CANCELED.
            setResult(RESULT_SCAN, data);
            finish();
        }
    }
}

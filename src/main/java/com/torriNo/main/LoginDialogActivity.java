/*
 * Shows the login help layout and closes when its OK button is tapped; it keeps no data and sets
 * no result.
 */
package com.torriNo.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torriNo.R;
import com.torriNo.utils.CommonActivity;

/**
 * @category 登录帮助
 *
 */
public class LoginDialogActivity extends CommonActivity implements View.OnClickListener {

	private Button btnOk = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_dialog);
		btnOk = (Button) findViewById(R.id.btn_login_help_ok);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the OK button is wired to this listener.
		if (view == btnOk) {
			finish();
		}
	}
}

/*
 * An empty activity screen built on BaseActivity.
 */
package com.torriNo.message;

import com.torriNo.genneral.base.BaseActivity;

public class MessageListActivity extends BaseActivity {
    @Override
    public void initView() {

    }

}

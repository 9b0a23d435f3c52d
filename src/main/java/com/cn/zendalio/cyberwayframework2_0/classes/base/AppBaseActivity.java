/*
 * Base activity that builds its content from the @Head and @Layout annotations on the concrete
 * class, then has Injector fill @Id fields and bind @Click listeners before calling startView and
 * initView. It adds itself to ActivityTask in onCreate and removes itself in onDestroy, so
 * ActivityTask.finishActivity can reach every live instance. Subclass hooks run in a fixed order:
 * onInitActivity before any content is set, then statusBarTintResource, startView after injection,
 * and initView last. It implements View.OnClickListener, so @Click fields without a resolvable
 * method end up in onClick.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Head;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;
import com.cn.zendalio.cyberwayframework2_0.classes.manager.ActivityTask;

/**
 * 页面基类: 加载 @Head 和 @Layout, 注入 @Id 控件, 绑定 @Click, 然后 startView() 和 initView()
 */
public abstract class AppBaseActivity<P> extends AppCompatActivity implements View.OnClickListener {

    /**
     * The same object as this, kept for subclasses.
     */
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityTask.getInstance().addActivity(this);
        onInitActivity(savedInstanceState);
        // A nonzero value must be a color resource id; it is read once for the check and once for
        // the color.
        if (statusBarTintResource() != 0) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, statusBarTintResource()));
        }
        Head head = getClass().getAnnotation(Head.class);
        Layout layout = getClass().getAnnotation(Layout.class);
        if (head != null) {
            // 标题栏在上, 内容占满其余部分
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            // Attached as the first child of root, so the title bar sits above the content.
            getLayoutInflater().inflate(head.value(), root);
            if (layout != null) {
                // Inflated with attachToRoot false so that the weighted LayoutParams below apply
                // instead of the ones from the XML.
                View content = getLayoutInflater().inflate(layout.value(), root, false);
                // Height 0 with weight 1 makes the content take all the height the title bar
                // leaves.
                root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            setContentView(root);
        } else if (layout != null) {
            setContentView(layout.value());
        }
        // Scans fields from the concrete class up to, but not including, AppBaseActivity. It runs
        // after setContentView so that findViewById sees the inflated views.
        Injector.inject(this, AppBaseActivity.class, getWindow().getDecorView());
        startView();
        initView();
    }

    /**
     * 加载布局之前调用
     */
    public void onInitActivity(Bundle savedInstanceState) {
    }

    /**
     * 状态栏颜色资源, 0 为不设置
     */
    public int statusBarTintResource() {
        return 0;
    }

    /**
     * 控件注入之后, initView 之前调用
     */
    public void startView() {
    }

    public abstract void initView();

    /**
     * 没有指定方法的 @Click 控件点击
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTask.getInstance().removeActivity(this);
    }
}

/*
 * Base fragment that inflates the @Layout of the concrete class, has Injector fill @Id fields and
 * bind @Click listeners, then calls startView and initView before returning the view.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Layout;

/**
 * Fragment 基类: 加载 @Layout, 注入 @Id 控件, 绑定 @Click, 然后 startView() 和 initView()
 */
public abstract class AppBaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set in onAttach, which runs before onCreateView, so subclasses can use it in startView
        // and initView.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass must carry @Layout, because the annotation is read without a null check.
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View root = inflater.inflate(getClass().getAnnotation(Layout.class).value(), container, false);
        // Unless a subclass implements View.OnClickListener, a @Click field with no matching
        // method does nothing when clicked.
        Injector.inject(this, AppBaseFragment.class, root);
        startView();
        initView();
        return root;
    }

    /**
     * 控件注入之后, initView 之前调用
     */
    public void startView() {
    }

    public abstract void initView();
}

/*
 * Type annotation holding the layout resource that AppBaseActivity sets as content and
 * AppBaseFragment inflates in onCreateView.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面布局: AppBaseActivity / AppBaseFragment 创建时加载的布局 id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Layout {
    int value();
}

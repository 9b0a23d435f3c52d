/*
 * Type annotation giving the title bar layout that AppBaseActivity inflates above the @Layout
 * content in a vertical LinearLayout.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标题栏布局: AppBaseActivity 把它放在 @Layout 的内容之上
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Head {
    int value();
}

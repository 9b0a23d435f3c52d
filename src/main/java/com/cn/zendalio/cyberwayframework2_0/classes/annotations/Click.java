/*
 * Marks a view field so Injector binds a click listener that calls the named method, which takes
 * one View, or falls back to the host's onClick.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击事件: value 为页面中参数为 View 的方法名; 为空或没有该方法时调用页面的 onClick(View)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Click {
    /**
     * An empty name, the default, skips the method search entirely.
     */
    String value() default "";
}

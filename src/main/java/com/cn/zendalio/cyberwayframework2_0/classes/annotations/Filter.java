/*
 * Runtime field annotation naming the JSONFilter class that Parameter.setParameter instantiates
 * for the matching request field.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.annotations;

import com.cn.zendalio.cyberwayframework2_0.classes.filter.JSONFilter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 返回数据过滤器: 每次请求新建一个实例
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Filter {
    /**
     * Needs an accessible no-argument constructor, because Parameter creates it with newInstance.
     */
    Class<? extends JSONFilter> value();
}

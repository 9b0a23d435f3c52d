/*
 * Field annotation choosing the request method for a url field; Parameter.setParameter reads it
 * and uses AppBaseConfig.Method.GET when it is absent.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.annotations;

import com.cn.zendalio.cyberwayframework2_0.classes.config.AppBaseConfig;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求方式; 没有该注解的请求按 GET 发送
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Method {
    AppBaseConfig.Method value();
}

/*
 * Field annotation telling Parameter which class the response is parsed into.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求结果的类型: imBean 的实现类, 默认为 String
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HttpRespon {
    /**
     * Without the annotation Parameter also uses String.class, so both cases behave alike.
     */
    Class<?> value() default String.class;
}

package com.cn.zendalio.cyberwayframework2_0.classes.base;

/**
 * 返回数据类型标记: 必须是实现类的第一个接口, T 为解析成的类型 (单个对象或 List)
 */
public interface imBean<T> {
}

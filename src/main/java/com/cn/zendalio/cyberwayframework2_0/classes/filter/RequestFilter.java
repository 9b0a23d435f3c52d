/*
 * Hook given a request's header and body lists so that a subclass can edit them.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.filter;

import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.BodyParameter;
import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.HeadParameter;

import java.util.List;

/**
 * 请求参数过滤器: 发送前修改头部和请求参数
 */
public abstract class RequestFilter {

    /**
     * Changes are made in place on the passed lists; nothing is returned.
     */
    public abstract void filter(List<HeadParameter> headParameter, List<BodyParameter> bodyParameter);
}

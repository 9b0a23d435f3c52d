/*
 * Request filter that appends an apikey header to the header list of each request whose Parameter
 * carries it, leaving body parameters alone; it runs before OKHttpImple copies headers onto the
 * builder.
 */
package com.torriNo.genneral.filter;

import com.cn.zendalio.cyberwayframework2_0.classes.filter.RequestFilter;
import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.BodyParameter;
import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.HeadParameter;

import java.util.List;

/**
 * 头部 参数 过滤器
 */

public class ParamterFilter extends RequestFilter {

    @Override
    public void filter(List<HeadParameter> headParameter, List<BodyParameter> bodyParameter) {
        HeadParameter head = new HeadParameter();
        head.key = "apikey";
        head.value = "aaaa";
        headParameter.add(head);
    }
}

package com.torriNo.genneral.http;

import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.Parameter;

/**
 *  网络请求接口
 */

public interface IOKHttp {

    /**
     * 执行访问
     */
    void execute();

    /**
     * 执行访问
     */
    void execute(Parameter paramete);


}

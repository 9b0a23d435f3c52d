/*
 * Presenter base that keeps the view passed to its constructor and builds request Parameter
 * objects tied to a request code and a callback. One overload also adds a saved access token to
 * the request body.
 */
package com.torriNo.genneral.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn.zendalio.cyberwayframework2_0.classes.http.abstracts.INetWorkAbstract;
import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.Parameter;
import com.renrelin.frame.Config;

public abstract class BasePresenterCompl<V extends BaseView> extends INetWorkAbstract {

    protected V iView;

    public BasePresenterCompl(V iBaseView) {
        iView = iBaseView;
    }

    /**
     * 请求参数
     *
     * @param who    请求码
     * @param netRun 回调函数
     */
    public Parameter getParameter(int who, INetWorkAbstract netRun) {
        Parameter parameter = new Parameter();
        parameter.setParameter(who, netRun);
        // Config.context must be set before this call; the token is read from private preferences
        // and defaults to empty when absent.
        SharedPreferences sharedPreferences = Config.context.getSharedPreferences("TorriNo",
                Context.MODE_PRIVATE);
        String access_token = sharedPreferences.getString("access_token", "");
        // An empty or missing token adds no token field to the body.
        if (!(access_token == null || access_token.equals(""))) {
            parameter.addBodyParameter("token", access_token);
        }
        return parameter;
    }


    /**
     * 请求参数
     *
     * @param who    请求码
     * @param netRun 回调函数
     */
    public Parameter getParameter(int who, INetWorkAbstract netRun, String token) {
        Parameter parameter = new Parameter();
        parameter.setParameter(who, netRun);
        return parameter;
    }
}

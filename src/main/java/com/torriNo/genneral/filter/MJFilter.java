/*
 * Unwraps server JSON replies and turns error replies into ErrorBean objects for the request
 * framework. filter returns the payload as a string, picking the list or obj member according to
 * the property.is_list flag, and filterErr reads error.err_code. A code of -1 also notifies the
 * registered OnNotLoggedListenter through the OkHttpUtils delivery executor, so the listener has
 * to be set before the reply arrives to be told.
 */
package com.torriNo.genneral.filter;

import android.util.Log;

import com.cn.zendalio.cyberwayframework2_0.classes.base.ErrorBean;
import com.cn.zendalio.cyberwayframework2_0.classes.filter.JSONFilter;
import com.cn.zendalio.cyberwayframework2_0.classes.http.OkHttpUtils;
import com.cn.zendalio.cyberwayframework2_0.classes.utils.ACacheUtil;
import com.cn.zendalio.cyberwayframework2_0.classes.utils.LUtil;

import org.json.JSONObject;

public class MJFilter implements JSONFilter {

    private ACacheUtil aCacheUtil;

    public OnNotLoggedListenter listener;

    public void setOnNotLoggedListenter(OnNotLoggedListenter listener) {
        this.listener = listener;
    }


    @Override
    public String filter(JSONObject dataJSON, int isCache) {
        if (dataJSON != null) {
            Log.e("onCall",dataJSON.toString());
            //获取data数据
            if (dataJSON.has("property")) {
                JSONObject property = dataJSON.optJSONObject("property");
                // optBoolean yields false when is_list is absent, so a reply such as
                // {"property":{},"obj":{...}} returns the obj text.
                boolean isList = property.optBoolean("is_list");
                if (isList) {
                    if (dataJSON.has("list")) {
                        return dataJSON.optString("list");
                    }
                } else {
                    if (dataJSON.has("obj")) {
                        return dataJSON.optString("obj");
                    }
                }
            }
        }
        System.out.println("onCall:");
        // Reached for a null reply, one without property, or one lacking the chosen list or obj
        // member.
        return "";
    }

    @Override
    public ErrorBean filterErr(JSONObject errJSON) {
        ErrorBean eventError = null;
        LUtil.e("TAG", "json:" + errJSON.toString());
        JSONObject errJson = errJSON.optJSONObject("error");
        //错误代码
        int err_code = errJson.optInt("err_code", -1);
        // A missing err_code counts as -1, so {"error":{}} becomes an error and also triggers the
        // not-logged callback; err_code 0 yields null, meaning success.
        if (err_code != 0) {
            String err_msg = errJson.optString("err_msg");
            eventError = new ErrorBean();
            eventError.setErrorCode(err_code);
            eventError.setErrorMessage(err_msg);
            if (err_code == -1 && listener != null) {
                OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNotLogged();
                    }
                });
            }
        } else {
            eventError = null;
        }

        return eventError;
    }


    /**
     * 用户未登录
     */
    public interface OnNotLoggedListenter {
        void onNotLogged();
    }

    /**
     *  无数据
     */
    public interface OnNotDataListenter {
        void onNotLogged();
    }


}

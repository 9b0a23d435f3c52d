/*
 * Turns an HTTP response body into a List of T and hands the result or an error to an
 * INetWorkAbstract listener. parseNetworkResponse normalizes the body with JSONUtil and lets the
 * JSONFilter detect a server error. It then parses the filtered JSON with Gson, as a List<String>
 * for String or as the type argument declared on cls's first generic interface. Failures are kept
 * in errs instead of being thrown, and onResponse and onError read errs to pick onFalue or onCall.
 * Start, finish and progress events are passed on when a listener exists.
 */
package com.torriNo.genneral.http.callback;

import com.cn.zendalio.cyberwayframework2_0.classes.base.ErrorBean;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ResponseBean;
import com.cn.zendalio.cyberwayframework2_0.classes.filter.JSONFilter;
import com.cn.zendalio.cyberwayframework2_0.classes.http.abstracts.INetWorkAbstract;
import com.cn.zendalio.cyberwayframework2_0.classes.http.callback.Callback;
import com.cn.zendalio.cyberwayframework2_0.classes.utils.JSONUtil;
import com.cn.zendalio.cyberwayframework2_0.classes.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 列表请求
 */
public class ListCallback<T> extends Callback<List<T>> {

    /**
     * Null disables every forwarding call below.
     */
    private INetWorkAbstract netWorkAbstract;
    private JSONFilter jsonFilter;
    /**
     * Error recorded while parsing or on network failure, which decides how onResponse and onError
     * report.
     */
    private ErrorBean errs;
    /**
     * Element class. It selects the String branch or the generic-interface lookup.
     */
    private Class<T> cls;
    public ListCallback(INetWorkAbstract netWorkAbstract,JSONFilter jsonFilter,Class<T> cls) {
        // The listener is also given to the superclass as well as kept here.
        super(netWorkAbstract);
        this.jsonFilter = jsonFilter;
        this.netWorkAbstract = netWorkAbstract;
        this.cls = cls;
    }

    @Override
    public List<T> parseNetworkResponse(Response response, int id) {
        try {
            // The body is read once into a string and reused for both the JSONObject and Gson.
            String jsonStr = response.body().string();
            // An empty body records code 10003 and ends at the final return null.
            if (StringUtil.getInstance().isEmpty(jsonStr)) {
                //为空
                errs = new ErrorBean();
                errs.setErrorCode(10003);
            } else {
                // The normalized text, not the raw body, is what gets parsed and filtered from
                // here on.
                jsonStr = JSONUtil.handlerJSON(jsonStr);
                JSONObject jsonObject = new JSONObject(jsonStr);
                // The filter's verdict is assigned to errs inside the condition, and a non-null
                // verdict stops parsing at once.
                if (jsonFilter != null && (errs = jsonFilter.filterErr(jsonObject)) != null) {
                    return null;
                }
                List<T> data = null;
                String json = jsonStr;
                if (cls == String.class) {
                    //如果要返回String,解析表明需要先过路(高于一切)
                    if (jsonFilter != null) {//过滤解析
                        // Unlike BeanCallback, the request id is passed as the filter selector.
                        json = jsonFilter.filter(jsonObject, id);
                    }
                    try {
                        Gson gson = new Gson();
                        // The TypeToken subclass captures List<String>, so for example ["a","b"]
                        // becomes a two-element list.
                        data = gson.fromJson(json, new TypeToken<List<String>>() {
                        }.getType());
                        return data;
                    } catch (Exception e) {
                        errs = new ErrorBean();
                        errs.setErrorCode(10003);
                        e.printStackTrace();
                    }
                } else {
                    // Same convention as BeanCallback: the first type argument of cls's first
                    // generic interface is the whole Gson target. Because the result is stored as
                    // a List, that argument should describe a list, for example List<Item>.
                    Type[] typesArr = cls.getGenericInterfaces();
                    // A class with no generic interfaces records code 10001.
                    if (typesArr.length == 0) {//判断是否有范型
                        errs = new ErrorBean();
                        errs.setErrorCode(10001);
                        return null;
                    }
                    Type type1 = typesArr[0];
                    ParameterizedType parameterizedType1 = (ParameterizedType) type1;
                    Type typesArr1[] = parameterizedType1.getActualTypeArguments();
                    if (typesArr1.length == 0) {//判断是否有类型参数
                        errs.setErrorCode(10002);
                        return null;
                    }
                    Type type = typesArr1[0];//类的真实类型

                    try {
                        //符合规范则尝试过滤解析返回
                        String datas = jsonStr;
                        if (jsonFilter != null) {
                            // Without a filter the whole normalized body is parsed.
                            datas = jsonFilter.filter(jsonObject, id);
                        }
                        Gson gson = new Gson();
                        data = gson.fromJson(datas, type);
                        return data;
                    } catch (Exception e) {
                        // A Gson or cast failure records code 10003, and data stays null.
                        errs = new ErrorBean();
                        errs.setErrorCode(10003);
                        e.printStackTrace();
                    }
                }
                // Reached only after a caught conversion failure, so data is null here.
                return data;
            }
        } catch (Exception e) {
            // Covers failures reading the body, normalizing it, building the JSONObject or running
            // filterErr.
            errs = new ErrorBean();
            errs.setErrorCode(10003);
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        //网络异常
        if (netWorkAbstract != null) {
            // A parse error recorded earlier is reported instead of the generic network-error
            // bean.
            if (errs == null) {
                errs = new ErrorBean();
                errs.setErrorMessage("网络异常");
            }
            netWorkAbstract.onFalue(id, errs);
        }
    }

    @Override
    public void onResponse(List<T> response, int id) {
        if (netWorkAbstract != null) {
            // A recorded parse error turns even a delivered response into a failure report.
            if (errs != null) {
                netWorkAbstract.onFalue(id, errs);
            } else {
                // The id lets the listener match the list to its request.
                ResponseBean bean = new ResponseBean();
                bean.setId(id);
                bean.setBean(response);
                netWorkAbstract.onCall(bean);
            }
        }
    }

    /**
     * 请求开始前回调
     */
    @Override
    public void onBefore(Request request, int id) {
        // The superclass handles the event first, then the listener is told.
        super.onBefore(request, id);
        if (netWorkAbstract != null) {
            netWorkAbstract.onBefore(id);
        }
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        if (netWorkAbstract != null) {
            netWorkAbstract.onAfter(id);
        }
    }

    @Override
    public void inProgress(float progress, long total, int id) {
        // The superclass is told first, then the listener receives the same values.
        super.inProgress(progress, total, id);
        if (netWorkAbstract != null) {
            netWorkAbstract.inProgress(progress, total, id);
        }
    }
}

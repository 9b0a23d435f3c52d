/*
 * Turns an HTTP response into one object of a requested class and reports the outcome to an
 * INetWorkAbstract listener. The serializer returned by getGenericsSerializator parses the body
 * into a JSONObject and asks the JSONFilter whether the server reported an error. If there is
 * none, it converts the filtered data with Gson. Any failure is stored in errorBean rather than
 * thrown. onResponse and onError read that field to choose between onFalue and onCall. Start,
 * finish and progress events are passed on whenever a listener is set.
 */
package com.torriNo.genneral.http.callback;

import com.cn.zendalio.cyberwayframework2_0.classes.base.ErrorBean;
import com.cn.zendalio.cyberwayframework2_0.classes.base.ResponseBean;
import com.cn.zendalio.cyberwayframework2_0.classes.filter.JSONFilter;
import com.cn.zendalio.cyberwayframework2_0.classes.http.abstracts.INetWorkAbstract;
import com.cn.zendalio.cyberwayframework2_0.classes.http.callback.GenericsCallback;
import com.cn.zendalio.cyberwayframework2_0.classes.http.callback.IGenericsSerializator;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 非列表请求
 */
public class BeanCallback<T> extends GenericsCallback<T> {
    /**
     * Null means no error has been recorded. Both the serializer and onError assign it, and both
     * delivery callbacks read it.
     */
    private ErrorBean errorBean;
    /**
     * May be null, which is why every callback checks it before forwarding.
     */
    private INetWorkAbstract netWorkAbstract;
    public BeanCallback(INetWorkAbstract iNetWorkAbstract, JSONFilter jsonFilter, Class<T> classType) {
        // The target class and the filter go to the superclass, while the listener is kept here.
        super(classType, jsonFilter);
        this.netWorkAbstract = iNetWorkAbstract;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        e.printStackTrace();
        if (netWorkAbstract != null) {
            // An error already recorded while parsing takes priority, and only when there is none
            // is a generic network-error bean created.
            if (errorBean == null) {
                errorBean = new ErrorBean();
                errorBean.setErrorMessage("网络异常");
            }
            netWorkAbstract.onFalue(id, errorBean);
        }
    }

    @Override
    public void onResponse(T bean, int id) {
        if (netWorkAbstract != null) {
            // A response is still reported as a failure when the serializer recorded an error. In
            // that case the bean comes from a transform path that returned null.
            if (errorBean != null) {
                netWorkAbstract.onFalue(id, errorBean);
            } else {
                // The request id travels with the bean so the listener can tell which call
                // produced it.
                ResponseBean responseBean = new ResponseBean();
                responseBean.setBean(bean);
                responseBean.setId(id);
                netWorkAbstract.onCall(responseBean);
            }
        }
    }

    @Override
    public void onAfter(int id) {
        // The superclass handles the event first, then the listener is told.
        super.onAfter(id);
        if (netWorkAbstract != null) {
            netWorkAbstract.onAfter(id);
        }
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        if (netWorkAbstract != null) {
            netWorkAbstract.onBefore(id);
        }
    }

    @Override
    public void inProgress(float progress, long total, int id) {
        super.inProgress(progress, total, id);
        if (netWorkAbstract != null) {
            netWorkAbstract.inProgress(progress, total, id);
        }
    }

    @Override
    public IGenericsSerializator getGenericsSerializator() {
        // The anonymous serializer writes the enclosing errorBean, which is how parse errors reach
        // onResponse.
        return new IGenericsSerializator() {
            @Override
            public <T> T transform(String response, Class<T> classOfT, JSONFilter jsonFilter, int id) {
                JSONObject jsonObject = null;
                try {
                    // Text that is not a JSON object throws here, and the catch below records code
                    // 10003.
                    jsonObject = new JSONObject(response);
                    // Without a filter, errorBean keeps whatever value it already had.
                    if (jsonFilter != null) {
                        //过滤是否存在异常
                        errorBean = jsonFilter.filterErr(jsonObject);
                    }
                    if (errorBean == null) {//没有异常
                        return handlerJson(classOfT, response, jsonObject, jsonFilter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from parsing or from filterErr ends in code 10003.
                    errorBean = new ErrorBean();
                    errorBean.setErrorCode(10003);
                }
                // Null is returned on every path that records an error.
                return null;
            }

            // String targets skip Gson. They get either the filtered text or the raw body
            // unchanged. Every other class goes to handlerTypes.
            private <T> T handlerJson(Class<T> classOfT, String response, JSONObject jsonObject, JSONFilter jsonFilter) {
                try {
                    if (classOfT == String.class) {
                        if (jsonFilter != null) {
                            // The same constant selector is passed to filter in handlerTypes.
                            String data = jsonFilter.filter(jsonObject, 0x010100d0);
                            return (T) data;
                        } else {
                            return (T) response;
                        }
                    }
                    return handlerTypes(classOfT, jsonObject, jsonFilter, response);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorBean = new ErrorBean();
                    errorBean.setErrorCode(10003);
                }
                return null;
            }

            // The Gson target is the first type argument of classOfT's first generic interface.
            // For example, a class declared as implementing Holder<Item> makes the filtered JSON
            // parse into an Item.
            private <T> T handlerTypes(Class<T> classOfT, JSONObject jsonObject, JSONFilter jsonFilter, String response) {
                T t;
                Type[] types = classOfT.getGenericInterfaces();
                // A class with no generic interfaces records code 10001.
                if (types.length == 0) {
                    errorBean = new ErrorBean();
                    errorBean.setErrorCode(10001);
                    return null;
                }
                ParameterizedType parameterizedType = (ParameterizedType) types[0];
                Type[] types1 = parameterizedType.getActualTypeArguments();
                // An interface with no type arguments records code 10002.
                if (types1.length == 0) {
                    errorBean = new ErrorBean();
                    errorBean.setErrorCode(10002);
                    return null;
                }
                Type type = types1[0];//类的真实类型
                // A String type argument is refused with code 10005, since String targets are
                // served only through handlerJson.
                if (type == String.class) {
                    errorBean = new ErrorBean();
                    errorBean.setErrorCode(10005);
                    return null;
                }
                //符合规范则尝试过滤解析返回
                try {
                    String data = response;
                    // With a filter, only the extracted part is parsed; without one, the whole
                    // body is parsed.
                    if (jsonFilter != null) {
                        data = jsonFilter.filter(jsonObject, 0x010100d0);
                    }
                    Gson gson = new Gson();
                    // A Gson mismatch between the JSON and the type throws and is recorded as code
                    // 10003.
                    t = gson.fromJson(data, type);
                } catch (Exception e) {
                    errorBean = new ErrorBean();
                    errorBean.setErrorCode(10003);
                    e.printStackTrace();
                    return null;
                }
                return t;
            }
        };
    }
}

/*
 * Sends one HTTP request described by a Parameter through the OkHttpUtils builders and reports the
 * outcome to the Parameter's INetWorkAbstract. execute runs the Parameter's request filter,
 * rewrites the URL, then either fails at once or dispatches on the method; GET and POST build a
 * RequestCall and pick a BeanCallback or ListCallback from the bean class. The helpers read the
 * paramter and netWorkAbstract fields that execute stores, so they only work after it. getInstance
 * returns a fresh object each time, so this state is not shared between requests.
 */
package com.torriNo.genneral.http;

import com.cn.zendalio.cyberwayframework2_0.classes.base.ErrorBean;
import com.cn.zendalio.cyberwayframework2_0.classes.config.AppBaseConfig;
import com.cn.zendalio.cyberwayframework2_0.classes.filter.RequestFilter;
import com.cn.zendalio.cyberwayframework2_0.classes.http.OkHttpUtils;
import com.cn.zendalio.cyberwayframework2_0.classes.http.abstracts.INetWorkAbstract;
import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.BodyParameter;
import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.HeadParameter;
import com.cn.zendalio.cyberwayframework2_0.classes.http.bean.Parameter;
import com.cn.zendalio.cyberwayframework2_0.classes.http.builder.GetBuilder;
import com.cn.zendalio.cyberwayframework2_0.classes.http.builder.OkHttpRequestBuilder;
import com.cn.zendalio.cyberwayframework2_0.classes.http.builder.PostFormBuilder;
import com.cn.zendalio.cyberwayframework2_0.classes.http.builder.PostStringBuilder;
import com.cn.zendalio.cyberwayframework2_0.classes.http.request.RequestCall;
import com.cn.zendalio.cyberwayframework2_0.classes.utils.LUtil;
import com.cn.zendalio.cyberwayframework2_0.classes.utils.StringUtil;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.genneral.http.callback.BeanCallback;
import com.torriNo.genneral.http.callback.ListCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.List;

import okhttp3.MediaType;

/**
 * 底层网络框架实现类
 */

public class OKHttpImple implements IOKHttp {

    private Parameter paramter;
    private INetWorkAbstract netWorkAbstract;
    /**
     * Set only by handlerError; a later failure on the same instance reports this error instead of
     * a new one.
     */
    private ErrorBean err;

    public static OKHttpImple getInstance()  {
        return new OKHttpImple();
    }


    @Override
    public void execute(Parameter paramter) {
        // The argument is stored, so the request builders read the same Parameter whose filter and
        // URL are handled below.
        if (this.paramter != paramter) {
            addParameter(paramter);
        }

        // Filter first, so headers it adds are in the list when handlerHead copies them onto the
        // builder; the URL is fixed next so the emptiness check and builders see the final
        // address.
        handlerParam(paramter);

        handlerUrl(paramter);

        boolean tag = paramter.getnetWorkTag();
        netWorkAbstract = paramter.getNetWorkAbstract();


        // Proceeds only for a non-empty URL with the network tag set; id -1 forces the failure
        // path. Example: id 111111, tag true and a URL set sends the request; tag false calls
        // onFalue then onAfter.
        boolean isEmpty = isEmpty(paramter.getUrl(), tag);
        if (paramter.getId() == -1) {
            isEmpty = false;
        }
        if (isEmpty) {
            // Each branch hands off to one method; a method value other than these four reaches
            // neither a request nor a callback.
            AppBaseConfig.Method method = paramter.getMethod();
            if (AppBaseConfig.Method.GET.equals(method)) {
                LUtil.e("TAG","bean:"+paramter.getBeanClass());
                getRquestNetWork(paramter.getBeanClass());

            } else if (AppBaseConfig.Method.POST.equals(method)) {
                LUtil.e("TAG","bean:"+paramter.getBeanClass());
                postRquestNetWork(paramter.getBeanClass());
            } else if (AppBaseConfig.Method.DOWNLOAD.equals(method)) {
                LUtil.e("TAG","bean:"+paramter.getBeanClass());
                downloadRquestNetWork();
            } else if (AppBaseConfig.Method.UPLOAD.equals(method)) {
                uploadRquestNetWork();
            }

        } else {
            // With no earlier handlerError on this instance, listeners get a new, unfilled
            // ErrorBean; onAfter follows onFalue here.
            netWorkAbstract.onFalue(paramter.getId(), err == null ? new ErrorBean() : err);
            netWorkAbstract.onAfter(paramter.getId());
        }
    }

    private void handlerParam(Parameter paramter) {
        RequestFilter paramFilter = paramter.getParamFilter();
        if (paramFilter != null) {
            paramFilter.filter(paramter.getHeadParameter(), paramter.getBodyParameter());
        }
    }

    /**
     * 执行访问
     */
    @Override
    public void execute() {
        // The no-argument form needs addParameter to have been called first; otherwise it throws
        // rather than send.
        if (paramter == null) {
            throw new RuntimeException("网络请求配置错误,请检查parameter初始值\"没有调用method:addParameter()\"");
        }
        execute(paramter);
    }

    /**
     * 判断url是否为空
     *
     * @param url
     * @param tag
     * @return
     */
    public boolean isEmpty(String url, boolean tag) {
        // Returns false for an empty URL and otherwise passes the tag through, so true means the
        // request may go out.
        if (StringUtil.getInstance().isEmpty(url)) {
            return false;
        }
        return tag;
    }

    public OKHttpImple addParameter(Parameter paramter) {
        this.paramter = paramter;
        return this;
    }

    private void handlerUrl(Parameter paramter) {
        if (paramter.getMethod() == AppBaseConfig.Method.GET) {
            // For GET the URL is replaced by whatever Parameter.handlerUrl returns, before the
            // base prefix check.
            paramter.setUrl(paramter.handlerUrl());
        }
        // Anything not starting with "http", which also covers "https", gets AppConfig.baseURL
        // prepended by plain joining: "api/index/indexIcon" becomes baseURL plus that text, while
        // a full address is left alone.
        if (!paramter.getUrl().startsWith("http")) {
            paramter.setUrl(AppConfig.baseURL + paramter.getUrl());
        }
    }


    /**
     * Get网络请求  分页List
     *
     * @param beanClass
     * @param <T>
     */
    public <T> void getRquestNetWork(final Class<T> beanClass) {

        GetBuilder getBuilder =OkHttpUtils.get();
        handlerHead(getBuilder);
        RequestCall call = getBuilder.url(paramter.getUrl()).id(paramter.getId()).build();

        // String.class gives a BeanCallback and List.class a ListCallback; any other class is
        // judged by the first type argument of its first generic interface. A class implementing
        // SomeInterface<List<Item>> has a parameterized argument and gets ListCallback,
        // SomeInterface<Item> gets BeanCallback, a type variable gives error 10004, no interfaces
        // 10001, and a raw interface or no arguments 10002.
        if (beanClass == String.class) {
            call.execute(new BeanCallback<T>(netWorkAbstract, paramter.getJSONFilter(), beanClass));
        } else if (beanClass == List.class) {
            call.execute(new ListCallback<T>(netWorkAbstract, paramter.getJSONFilter(), beanClass));
        } else {
            Type[] genericInterfaces = beanClass.getGenericInterfaces();
            if (genericInterfaces.length == 0) {
                handlerError(10001);
                return;
            }
            Type tType = genericInterfaces[0];
            if (!(tType instanceof ParameterizedType)) {
                handlerError(10002);
                return;
            }
            Type[] types = (((ParameterizedType) tType).getActualTypeArguments());
            if (types.length == 0) {
                handlerError(10002);
                return;
            }
            Type type = types[0];
            if (type instanceof ParameterizedType) {
                call.execute(new ListCallback<T>(netWorkAbstract, paramter.getJSONFilter(), beanClass));
            } else if (type instanceof TypeVariable) {
                handlerError(10004);
                return;
            } else {
                call.execute(new BeanCallback<T>(netWorkAbstract, paramter.getJSONFilter(), beanClass));
            }
        }
    }

    /**
     * Stores the error in err and reports it under the fixed id 16842960 rather than the
     * Parameter's id, calling onFalue then onAfter; each caller returns right after, so no request
     * is sent.
     */
    public void handlerError(int err_code) {
        //错误代码
        err = new ErrorBean();
        err.setErrorCode(err_code);
        netWorkAbstract.onFalue(16842960, err);
        netWorkAbstract.onAfter(16842960);
    }


    /**
     * Takes the common builder type so the GET and both POST builders share it; a null header list
     * adds nothing.
     */
    private void handlerHead(OkHttpRequestBuilder getBuilder) {
        List<HeadParameter> headParameter = paramter.getHeadParameter();
        if (headParameter != null) {
            for (HeadParameter head : headParameter) {
                getBuilder.addHeader(head.key, head.value);
            }
        }
    }

    /**
     * Body parameters go only onto form posts; a JSON-string post below leaves them out.
     */
    private void handlerBody(PostFormBuilder postFormBuilder) {

        List<BodyParameter> bodyParameter = paramter.getBodyParameter();
        if (bodyParameter != null) {
            for (BodyParameter body : bodyParameter) {
                postFormBuilder.addParams(body.key, body.value);
            }
        }
    }

    private <T> void postRquestNetWork(Class<T> beanClass) {
        RequestCall call;
        // An empty content string means a form post with headers and body parameters; any content
        // is sent instead as a JSON body, with headers but without the body parameters.
        if (StringUtil.getInstance().isEmpty(paramter.getContent())) {
            PostFormBuilder postFromBuilder = OkHttpUtils.post().id(paramter.getId()).url(paramter.getUrl());
            handlerHead(postFromBuilder);
            handlerBody(postFromBuilder);
            call = postFromBuilder.build();

        } else {
            PostStringBuilder postStringBuilder = OkHttpUtils.postString().url(paramter.getUrl());
            handlerHead(postStringBuilder);
            call = postStringBuilder.
                    mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .id(paramter.getId())
                    .content(paramter.getContent()).build();
        }

        // Same callback selection as in getRquestNetWork, with the same error codes.
        if (beanClass == String.class) {
            call.execute(new BeanCallback<T>(netWorkAbstract, paramter.getJSONFilter(), beanClass));
        } else if (beanClass == List.class) {
            call.execute(new ListCallback<T>(netWorkAbstract, paramter.getJSONFilter(), beanClass));
        } else {
            Type[] genericInterfaces = beanClass.getGenericInterfaces();
            if (genericInterfaces.length == 0) {
                handlerError(10001);
                return;
            }
            Type tType = genericInterfaces[0];
            if (!(tType instanceof ParameterizedType)) {
                handlerError(10002);
                return;
            }
            Type[] types = (((ParameterizedType) tType).getActualTypeArguments());
            if (types.length == 0) {
                handlerError(10002);
                return;
            }
            Type type = types[0];
            if (type instanceof ParameterizedType) {
                call.execute(new ListCallback<T>(netWorkAbstract, paramter.getJSONFilter(), beanClass));
            } else if (type instanceof TypeVariable) {
                handlerError(10004);
                return;
            } else {
                call.execute(new BeanCallback<T>(netWorkAbstract, paramter.getJSONFilter(), beanClass));
            }
        }
    }

    private void downloadRquestNetWork() {

    }

    private void uploadRquestNetWork() {
    }

}

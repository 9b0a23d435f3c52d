/*
 * Builds one request's settings by reflection. setParameter finds the field on the callback whose
 * @Id equals the request code, reads its String value as the url, and reads its @Method,
 * @HttpRespon and @Filter annotations. Body parameters are then added with addBodyParameter and,
 * for GET, appended to the address by handlerUrl. setParameter must run first: until it finds a
 * field, id is -1, method is null and url is empty.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.http.bean;

import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Filter;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.HttpRespon;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Id;
import com.cn.zendalio.cyberwayframework2_0.classes.annotations.Method;
import com.cn.zendalio.cyberwayframework2_0.classes.config.AppBaseConfig;
import com.cn.zendalio.cyberwayframework2_0.classes.filter.JSONFilter;
import com.cn.zendalio.cyberwayframework2_0.classes.filter.RequestFilter;
import com.cn.zendalio.cyberwayframework2_0.classes.http.abstracts.INetWorkAbstract;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次请求的配置: 由回调对象中 @Id 等于请求码的 url 字段及其注解得到
 */
public class Parameter {

    private int id = -1;
    private INetWorkAbstract netWorkAbstract;
    private String url = "";
    private AppBaseConfig.Method method;
    private Class<?> beanClass = String.class;
    private JSONFilter jsonFilter;
    private RequestFilter paramFilter;
    /**
     * True only when a matching field was found and its value was not null.
     */
    private boolean netWorkTag;
    private String content;
    private List<HeadParameter> headParameter = new ArrayList<>();
    private List<BodyParameter> bodyParameter = new ArrayList<>();

    /**
     * @param who    请求码, 与字段的 @Id 相同
     * @param netRun 回调对象, 声明请求字段的类
     */
    public void setParameter(int who, INetWorkAbstract netRun) {
        this.id = who;
        this.netWorkAbstract = netRun;
        // Walks from the callback's class up to, but not including, INetWorkAbstract. The first
        // match, searched from the concrete class upward, wins.
        for (Class<?> cls = netRun.getClass(); cls != null && cls != INetWorkAbstract.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                Id fieldId = field.getAnnotation(Id.class);
                if (fieldId == null || fieldId.value() != who) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // The field must hold a String or null; any other type fails the cast and is
                    // wrapped below.
                    url = (String) field.get(netRun);
                    Method fieldMethod = field.getAnnotation(Method.class);
                    method = fieldMethod == null ? AppBaseConfig.Method.GET : fieldMethod.value();
                    HttpRespon respon = field.getAnnotation(HttpRespon.class);
                    beanClass = respon == null ? String.class : respon.value();
                    Filter filter = field.getAnnotation(Filter.class);
                    // A new filter instance is made on each call.
                    jsonFilter = filter == null ? null : filter.value().newInstance();
                } catch (Exception e) {
                    // Any reflection or instantiation failure becomes an unchecked error that
                    // names the field.
                    throw new RuntimeException("请求配置错误: " + field, e);
                }
                netWorkTag = url != null;
                // A null value becomes the empty string, so handlerUrl never builds from null.
                if (url == null) {
                    url = "";
                }
                // Stops at the first match; if nothing matches, url, method and netWorkTag keep
                // their earlier values.
                return;
            }
        }
    }

    /**
     * Parameters keep their call order, and a repeated key is appended, not replaced.
     */
    public void addBodyParameter(String key, String value) {
        BodyParameter body = new BodyParameter();
        body.key = key;
        body.value = value;
        bodyParameter.add(body);
    }

    /**
     * GET 请求的地址: url 加上全部请求参数
     */
    public String handlerUrl() {
        StringBuilder builder = new StringBuilder(url);
        for (BodyParameter body : bodyParameter) {
            // Uses '?' before the first parameter unless the url already contains one, and '&'
            // after that. For example, "a" with k=v gives "a?k=v", and "a?x=1" gives "a?x=1&k=v".
            builder.append(builder.indexOf("?") < 0 ? '?' : '&');
            try {
                // Key and value are form-encoded as UTF-8, so a space becomes '+'; a null value is
                // sent as an empty string.
                builder.append(URLEncoder.encode(body.key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(body.value == null ? "" : body.value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported on Java, so this branch is not expected to run.
                throw new RuntimeException(e);
            }
        }
        return builder.toString();
    }

    public int getId() {
        return id;
    }

    public INetWorkAbstract getNetWorkAbstract() {
        return netWorkAbstract;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Replaces the url read from the field; netWorkTag is left as it was.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public AppBaseConfig.Method getMethod() {
        return method;
    }

    public Class<?> getBeanClass() {
        return beanClass;
    }

    public JSONFilter getJSONFilter() {
        return jsonFilter;
    }

    public RequestFilter getParamFilter() {
        return paramFilter;
    }

    public boolean getnetWorkTag() {
        return netWorkTag;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the list itself, so a RequestFilter's edits go straight into this request.
     */
    public List<HeadParameter> getHeadParameter() {
        return headParameter;
    }

    public List<BodyParameter> getBodyParameter() {
        return bodyParameter;
    }
}

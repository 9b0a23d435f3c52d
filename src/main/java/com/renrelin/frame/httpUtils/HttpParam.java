/*
 * Holds an HTTP request's method, URL, parameter map, progress listener and load-local flag. Its
 * toString is a running record of the setUrl and setParam calls, which HttpManage uses both as the
 * request's identity and, hashed, as its cache key.
 */
package com.renrelin.frame.httpUtils;

import android.graphics.Bitmap;

import com.renrelin.frame.models.BaseModel;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * 描述：网络请求参数封装类
 */
public class HttpParam extends BaseModel {
    public static final String POST = "POST";
    public static final String GET = "GET";
    /**
     * Defaults to GET. HttpUtil compares it against the GET and POST constants.
     */
    private String type = GET;//请求方式
    private String url = null;//请求地址
    private HashMap<String, Object> params = null;//请求参数(string,文件,图片等)
    private HttpProgessLinstener linstener = null;//请求进度监听
    private StringBuffer toString = new StringBuffer();//缓存转换成字符串
    private boolean isLoadLocal = false;

    public HttpParam() {
        params = new HashMap<String, Object>();
    }

    public HttpParam(String type) {
        this.type = type;
        params = new HashMap<String, Object>();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        toString.append("url=").append(url);
        this.url = url;
    }

    public boolean isLoadLocal() {
        return isLoadLocal;
    }

    public void setLoadLocal(boolean isLoadLocal) {
        this.isLoadLocal = isLoadLocal;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    /**
     * A blank key or value is dropped entirely: it is neither stored nor added to the identity
     * text.
     */
    public void setParam(String key, String value) {
        if (StringUtils.isBlank(value) || StringUtils.isBlank(key))
            return;
        toString.append(key).append("=").append(value);
        params.put(key, value);
    }

    public void setParam(String key, File value) {
        // The File's toString text is appended, not its contents.
        toString.append(key).append("=").append(value);
        params.put(key, value);
    }

    public void setParam(String key, Bitmap value) {
        toString.append(key).append("=").append(value);
        params.put(key, value);
    }

    public void setParam(String key, byte[] value) {
        // Only the array's content hash is appended, so equal arrays produce the same identity
        // text.
        toString.append(key).append("=").append(Arrays.hashCode(value));
        params.put(key, value);
    }

    public HttpProgessLinstener getLinstener() {
        return linstener;
    }

    public void setLinstener(HttpProgessLinstener linstener) {
        this.linstener = linstener;
    }

    @Override
    public String toString() {
        return toString.toString();
    }
}

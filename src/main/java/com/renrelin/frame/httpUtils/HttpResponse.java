/*
 * Plain holder for one HTTP result: the request URL, the status code and the raw body bytes, null
 * or zero until set.
 */
package com.renrelin.frame.httpUtils;

/**
 * 描述：http请求的响应（状态码、请求地址、响应内容）
 */
public class HttpResponse {
    private String url = null;
    private int stateCode = 0;
    private byte[] data = null;

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}

/*
 * Cached request result keyed by the request URL with parameters, holding the response text and
 * its save time. setDatas fills url and content but never the Date time field.
 */
package com.renrelin.frame.models;

import java.util.Date;

/**
 * 描述：本地缓存的请求结果（cacheData表）
 */
public class LocalDataModel extends BaseModel {
    private String url = null;//请求地址与参数
    private String content = null;//返回内容
    private Date time = null;//保存时间

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}

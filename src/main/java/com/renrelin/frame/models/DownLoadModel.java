/*
 * State of one download that BaseModel.setDatas can fill from JSON: url, name, suffix, the two
 * flags and the byte counts map to their setters. The httpDownLoad reference is only set in code,
 * because setDatas skips setters of that type. Progress is currSize over totalSize, e.g. 512 of
 * 2048 bytes is a quarter.
 */
package com.renrelin.frame.models;

import com.renrelin.frame.downLoad.HttpDownLoad;

/**
 * 描述：下载任务（downLoad表），key为下载地址的MD5
 */
public class DownLoadModel extends BaseModel {
    private String url = null;//下载地址
    private String name = null;//文件名
    private String suffix = null;//扩展名
    private boolean downLoad = false;//是否正在下载
    private boolean pause = false;//是否暂停
    /**
     * totalSize starts at 0, so a ratio computed from these two fields must guard against division
     * by zero.
     */
    private long currSize = 0;//已下载字节数
    private long totalSize = 0;//文件总字节数
    private long velocity = 0;//下载速度（字节/秒）
    /**
     * Link from the stored state to a download object. setDatas never fills it, so it is null for
     * a model rebuilt from JSON until set again.
     */
    private HttpDownLoad httpDownLoad = null;//下载线程

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public boolean isDownLoad() {
        return downLoad;
    }

    public void setDownLoad(boolean downLoad) {
        this.downLoad = downLoad;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public long getCurrSize() {
        return currSize;
    }

    public void setCurrSize(long currSize) {
        this.currSize = currSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setVelocity(long velocity) {
        this.velocity = velocity;
    }

    public HttpDownLoad getHttpDownLoad() {
        return httpDownLoad;
    }

    public void setHttpDownLoad(HttpDownLoad httpDownLoad) {
        this.httpDownLoad = httpDownLoad;
    }
}

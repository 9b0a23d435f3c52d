/*
 * Has getters only and no setters or constructor, so its fields can be filled only by reflection,
 * as JSON readers do.
 */
package com.torriNo.coursesearch.bean;

/**
 * 全局搜索结果: commonType 为 course、share、question、activity, 其他为课堂
 */
public class NewSearchBean {
    private String id;
    private String commonName;
    private String commonType;

    public String getId() {
        return id;
    }

    public String getCommonName() {
        return commonName;
    }

    public String getCommonType() {
        return commonType;
    }
}

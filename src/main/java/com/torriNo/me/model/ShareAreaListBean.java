/*
 * Serializable filter data for the share area: the region, province and city for "all" and for the
 * default choice, plus the list of regions. Only getters exist, so nothing here sets the fields.
 */
package com.torriNo.me.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分享区的区域筛选：全部/默认的区域、省、市，和区域列表
 */
public class ShareAreaListBean implements Serializable {
    private String allAreaId;
    private String allAreaName;
    private String allProvince;
    private String allCity;
    private String defaultAreaId;
    private String defaultAreaName;
    private String defaultProvince;
    private String defaultCity;
    /**
     * Nesting goes region, then province, then city names as strings.
     */
    private List<ShareAreaBean> list;

    public String getAllAreaId() {
        return allAreaId;
    }

    public String getAllAreaName() {
        return allAreaName;
    }

    public String getAllProvince() {
        return allProvince;
    }

    public String getAllCity() {
        return allCity;
    }

    public String getDefaultAreaId() {
        return defaultAreaId;
    }

    public String getDefaultAreaName() {
        return defaultAreaName;
    }

    public String getDefaultProvince() {
        return defaultProvince;
    }

    public String getDefaultCity() {
        return defaultCity;
    }

    public List<ShareAreaBean> getList() {
        return list;
    }
}

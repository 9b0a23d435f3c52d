/*
 * Holds a region's id and name as strings, with plain getters and setters, on top of the BaseModel
 * base class.
 */
package com.torriNo.me.model;

import com.renrelin.frame.models.BaseModel;

/**
 * 区域实体
 */
public class AreaModel extends BaseModel {
    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}

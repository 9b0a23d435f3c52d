/*
 * Holds a store's id and name as a plain bean, two string fields with a getter and setter each and
 * no checks.
 */
package com.torriNo.tutoring.models;

import com.renrelin.frame.models.BaseModel;

/**
 * 可搜索的门店。
 */
public class CoachStoreTTModel extends BaseModel {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

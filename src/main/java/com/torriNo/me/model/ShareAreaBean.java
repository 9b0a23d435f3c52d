/*
 * Serializable region with its id, name and provinces. It has only getters, and nothing in the
 * class assigns the fields.
 */
package com.torriNo.me.model;

import java.io.Serializable;
import java.util.List;

/**
 * 大区及其省份
 */
public class ShareAreaBean implements Serializable {
    private String id;
    private String name;
    private List<ShareProvinceList> provinceList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ShareProvinceList> getProvinceList() {
        return provinceList;
    }
}

/*
 * Serializable province with its name and the names of its cities as plain strings. It has getters
 * only.
 */
package com.torriNo.me.model;

import java.io.Serializable;
import java.util.List;

/**
 * 省及其城市
 */
public class ShareProvinceList implements Serializable {
    private String provinceName;
    private List<String> cityList;

    public String getProvinceName() {
        return provinceName;
    }

    public List<String> getCityList() {
        return cityList;
    }
}

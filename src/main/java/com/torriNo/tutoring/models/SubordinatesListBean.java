/*
 * Public-field row of the subordinate list; its imBean type parameter is a list of this same
 * class.
 */
package com.torriNo.tutoring.models;

import com.cn.zendalio.cyberwayframework2_0.classes.base.imBean;

import java.util.List;

public class SubordinatesListBean implements imBean<List<SubordinatesListBean>> {
    public String codeName;
    public long id;
    public String name;
    public String path;
}

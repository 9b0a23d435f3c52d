package com.torriNo.main.models;

import com.cn.zendalio.cyberwayframework2_0.classes.base.imBean;

import java.util.List;

/**
 * Course row of obj.newCourseList; request 111137 maps its list to this bean.
 */
public class NewCourseBean implements imBean<List<NewCourseBean>> {
    public String id;
    public String pic;
    public String name;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }
}

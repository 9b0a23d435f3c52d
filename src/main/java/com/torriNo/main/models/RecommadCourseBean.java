package com.torriNo.main.models;

/**
 * Course row of obj.recommentCourseList.
 */
public class RecommadCourseBean {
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

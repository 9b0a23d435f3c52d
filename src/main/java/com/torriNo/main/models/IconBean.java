package com.torriNo.main.models;

/**
 * Home icon of obj.iconList: type selects the screen the icon opens.
 */
public class IconBean {
    public String name;
    public int count;
    public String imageUrl;
    public String type;
    public String onlineCourseId;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getType() {
        return type;
    }

    public String getOnlineCourseId() {
        return onlineCourseId;
    }
}

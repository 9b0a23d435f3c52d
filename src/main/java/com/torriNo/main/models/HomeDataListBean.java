package com.torriNo.main.models;

/**
 * Home banner entry of obj.bannerList. Fields the mapping leaves unset stay null.
 */
public class HomeDataListBean {
    public String id;
    public String picPath;
    public String url;
    public String allowStydy;
    public String allowExam;
    public String examType;

    public String getId() {
        return id;
    }

    public String getPicPath() {
        return picPath;
    }
}

/*
 * Groups a first-level category id and title with its CurriClassfiBean subcategories, all as
 * public fields that also have accessors.
 */
package com.torriNo.curriculum.bean;

import java.util.List;

/**
 * 课程分类bean
 */

public class CurriClassficationBean {

    public String titleId;  //第一级课程分类id
    public String curriClassTitle; //第一级课程分类名称
    public String getCurriClassTitle() {
        return curriClassTitle;
    }

    public void setCurriClassTitle(String curriClassTitle) {
        this.curriClassTitle = curriClassTitle;
    }
    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }


    /**
     * Has no default, so it stays null until assigned.
     */
    public List<CurriClassfiBean> classfis;

    public List<CurriClassfiBean> getClassfis() {
        return classfis;
    }

    public void setClassfis(List<CurriClassfiBean> classfis) {
        this.classfis = classfis;
    }


}

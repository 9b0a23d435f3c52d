/*
 * Holds one course record's fields and implements the framework imBean interface, parameterized
 * with a list of itself. Most fields are public and also have getter and setter pairs that read
 * and write the same storage. Counts and scores are ints, star is a float and hasBonus a boolean.
 */
package com.torriNo.curriculum.bean;

import com.cn.zendalio.cyberwayframework2_0.classes.base.imBean;

import java.util.List;

/**
 * 轮播图数据类
 */

public class BannerListBean2 implements imBean<List<BannerListBean2>> {


    public int id;
    public String codeName;
    public String courseType;
    public String name;
    public String pic;
    public int studys;
    public int completed;
    public int recommended;

    public int collects;
    public int tegralScore;
    public boolean hasBonus;
    /**
     * A float, so getStar and setStar carry fractional values.
     */
    public float star;

    public int isNewCourse;//课程最新标识 0：否 1：是
    public int isHotCourse;//课程最热标识 0：否 1：是
    public String studyStyle;//课程AppCourse对应属性
    public String majorId;//课程AppCourse对应属性
    /**
     * Private, unlike the other fields, so it is read and written only through getPicUrl and
     * setPicUrl.
     */
    private String picUrl;


    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public int getStudys() {
        return studys;
    }

    public void setStudys(int studys) {
        this.studys = studys;
    }

    public int getCollects() {
        return collects;
    }

    public void setCollects(int collects) {
        this.collects = collects;
    }

    public int getTegralScore() {
        return tegralScore;
    }

    public void setTegralScore(int tegralScore) {
        this.tegralScore = tegralScore;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    /**
     * Despite the is prefix, this returns the stored int unchanged rather than a boolean.
     */
    public int isRecommended() {
        return recommended;
    }

    public void setRecommended(int recommended) {
        this.recommended = recommended;
    }



    public String getStudyStyle() {
        return studyStyle;
    }

    public void setStudyStyle(String studyStyle) {
        this.studyStyle = studyStyle;
    }

    public String getMajorId() {
        return majorId;
    }

    public void setMajorId(String majorId) {
        this.majorId = majorId;
    }

    /**
     * Named isHasBonus after the field hasBonus; it returns the boolean as stored.
     */
    public boolean isHasBonus() {
        return hasBonus;
    }

    public void setHasBonus(boolean hasBonus) {
        this.hasBonus = hasBonus;
    }

    public int getIsNewCourse() {
        return isNewCourse;
    }

    public void setIsNewCourse(int isNewCourse) {
        this.isNewCourse = isNewCourse;
    }

    public int getIsHotCourse() {
        return isHotCourse;
    }

    public void setIsHotCourse(int isHotCourse) {
        this.isHotCourse = isHotCourse;
    }
}

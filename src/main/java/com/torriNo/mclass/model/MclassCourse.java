/*
 * Data holder for a course entry, extending BaseModel, with one getter and setter pair per field.
 * Every field, including compulsory and gotoPC, is kept as a String and is never converted here.
 */
package com.torriNo.mclass.model;

import com.renrelin.frame.models.BaseModel;

/**
 * Setters store the given reference as is, with no validation or trimming, so null and empty
 * strings pass through unchanged.
 */
public class MclassCourse extends BaseModel {
    private String id;
    private String compulsory;
    private String courseId;
    private String newfore;
    private String courseName;
    private String gotoPC;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompulsory() {
        return compulsory;
    }

    public void setCompulsory(String compulsory) {
        this.compulsory = compulsory;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getNewfore() {
        return newfore;
    }

    public void setNewfore(String newfore) {
        this.newfore = newfore;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getGotoPC() {
        return gotoPC;
    }

    public void setGotoPC(String gotoPC) {
        this.gotoPC = gotoPC;
    }
}

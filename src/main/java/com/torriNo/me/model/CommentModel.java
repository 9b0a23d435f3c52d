/*
 * Holds a comment record's id together with the id and name of the course it belongs to, all as
 * strings with plain getters and setters.
 */
package com.torriNo.me.model;

import com.renrelin.frame.models.BaseModel;

/**
 * 课程评论实体
 */
public class CommentModel extends BaseModel {
    private String id;
    private String courseId;
    private String courseName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
}

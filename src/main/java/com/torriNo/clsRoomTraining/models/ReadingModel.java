package com.torriNo.clsRoomTraining.models;

import com.renrelin.frame.models.BaseModel;

import java.io.Serializable;

/**
 * One reading file of a plan. courseType "1" is a pdf, "2" a video; path is relative to the
 * course host. pause is kept on the phone only.
 */
public class ReadingModel extends BaseModel implements Serializable {
    private String path;
    private String courseType;
    private boolean pause;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }
}

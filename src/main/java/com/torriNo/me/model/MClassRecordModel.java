/*
 * Holds one training record's id, course number and name, compulsory flag and status, all kept as
 * strings with plain getters and setters.
 */
package com.torriNo.me.model;

import com.renrelin.frame.models.BaseModel;

/**
 * 培训记录实体
 */
public class MClassRecordModel extends BaseModel {
    private String id;
    private String curriculumNo;
    private String curriculumName;
    /**
     * This flag is a string rather than a boolean, so callers compare its text value.
     */
    private String isCompulsory;
    /**
     * The status is plain text too, and no values are checked here.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCurriculumNo() {
        return curriculumNo;
    }

    public void setCurriculumNo(String curriculumNo) {
        this.curriculumNo = curriculumNo;
    }

    public String getCurriculumName() {
        return curriculumName;
    }

    public void setCurriculumName(String curriculumName) {
        this.curriculumName = curriculumName;
    }

    public String getIsCompulsory() {
        return isCompulsory;
    }

    public void setIsCompulsory(String isCompulsory) {
        this.isCompulsory = isCompulsory;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

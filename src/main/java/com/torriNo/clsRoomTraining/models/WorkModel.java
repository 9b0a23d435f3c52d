package com.torriNo.clsRoomTraining.models;

/**
 * One work item of a training phase: a paper, an online course, an attachment or the talk with
 * the line manager. workType is "paper", "cCurriculum", "attachment" or "goutong".
 */
public class WorkModel {
    private String id;
    private String name;
    private String status;
    private String workType;
    /**
     * The paper type for a paper, the file path for an attachment.
     */
    private String var;
    /**
     * "true" means the course can only be studied on a PC.
     */
    private String ccType;
    /**
     * 1 means the attachment file is ready.
     */
    private int fileStats;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getVar() {
        return var;
    }

    public void setVar(String var) {
        this.var = var;
    }

    public String getCcType() {
        return ccType;
    }

    public void setCcType(String ccType) {
        this.ccType = ccType;
    }

    public int getFileStats() {
        return fileStats;
    }

    public void setFileStats(int fileStats) {
        this.fileStats = fileStats;
    }
}

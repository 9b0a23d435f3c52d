/*
 * Carries one tutoring record as six string fields with a getter and setter each. Nothing is
 * parsed or validated here, so status and write stay text. Any code that compares or converts them
 * must cope with null or with values that are not the expected ones.
 */
package com.torriNo.tutoring.models;

import com.renrelin.frame.models.BaseModel;

/**
 * 辅导记录列表的一行。status 为 "1" 表示已查看；write 为整数文本（1 可评论）。
 */
public class TutoringModel extends BaseModel {
    private String id;
    private String coachTheme;
    private String submitDate;
    private String supervisor;
    private String status;
    /**
     * Kept as text: turning it into a number is left to the reader of the bean, which must handle
     * null and non-numeric values.
     */
    private String write;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoachTheme() {
        return coachTheme;
    }

    public void setCoachTheme(String coachTheme) {
        this.coachTheme = coachTheme;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWrite() {
        return write;
    }

    public void setWrite(String write) {
        this.write = write;
    }
}

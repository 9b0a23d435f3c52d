/*
 * Student-side statistics record: activity, praise, question and reply counts, answer totals and
 * an accuracy value, all kept as strings behind plain accessors.
 */
package com.torriNo.clsRoomTraining.models;

import com.renrelin.frame.models.BaseModel;

public class StuAnalyzeModel extends BaseModel{
    private String active;
    /**
     * isLecturer is a string, not a boolean, and its values are not interpreted here.
     */
    private String isLecturer;
    /**
     * percent is stored as given; this class does not compute it from trueCount and totalCount.
     */
    private String percent;//准确率
    private String praiseNum;
    private String questionNum;
    /**
     * The counts are strings, so any caller doing arithmetic must parse them and handle null or
     * non-numeric text.
     */
    private String totalCount;
    private String trueCount;
    private String testActive;//测评活跃人数
    /**
     * replyNum, like every other field here, stays null until its setter is called.
     */
    private String replyNum;

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getIsLecturer() {
        return isLecturer;
    }

    public void setIsLecturer(String isLecturer) {
        this.isLecturer = isLecturer;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getTrueCount() {
        return trueCount;
    }

    public void setTrueCount(String trueCount) {
        this.trueCount = trueCount;
    }

    public String getTestActive() {
        return testActive;
    }

    public void setTestActive(String testActive) {
        this.testActive = testActive;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }
}

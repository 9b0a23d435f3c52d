/*
 * Holds the current user's own evaluation of a course: comment, suggestion, plan and score. All
 * four are kept as the strings they were set with.
 */
package com.torriNo.mclass.model;

import com.renrelin.frame.models.BaseModel;

/**
 * 本人对课程的评价：评论、建议、计划、评分。
 */
public class MClassComModel extends BaseModel {
    private String comment;
    private String suggest;
    private String plan;
    /**
     * The score is kept as text; any numeric use needs parsing by the caller.
     */
    private String score;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}

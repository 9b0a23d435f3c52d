/*
 * Plain holder of three text fields, filled and read through its setters and getters.
 */
package com.torriNo.clsRoomTraining.models;

import com.renrelin.frame.models.BaseModel;

/**
 * One student's appraisal in the lecturer report; star is a number as text.
 */
public class MyReviewModel extends BaseModel {
    private String assessmentTime;
    /**
     * Any numeric use must parse it first and handle a value that is not a number.
     */
    private String star;
    private String suggest;

    public String getAssessmentTime() {
        return assessmentTime;
    }

    public void setAssessmentTime(String assessmentTime) {
        this.assessmentTime = assessmentTime;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }
}

/*
 * Report entry filled by BaseModel.setDatas, where a JSON key such as "questionTypeName" reaches
 * setQuestionTypeName once its first letter is upper-cased. Every field is a String, so a numeric
 * percent like 85 is stored as "85" and must be parsed by whoever reads it.
 */
package com.torriNo.clsRoomTraining.models;

import com.renrelin.frame.models.BaseModel;

/**
 * An error-prone question of the lecturer report; percent is its accuracy.
 */
public class ErrorModel extends BaseModel {
    private String percent;
    private String directoryName;
    private String questionTypeName;
    /**
     * Kept as text like the other fields, so a numeric id from JSON is stored in its string form.
     */
    private String questionId;
    private String questionContent;

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public String getQuestionTypeName() {
        return questionTypeName;
    }

    public void setQuestionTypeName(String questionTypeName) {
        this.questionTypeName = questionTypeName;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }
}

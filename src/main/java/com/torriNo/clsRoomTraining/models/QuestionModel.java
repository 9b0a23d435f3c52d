/*
 * Holds one paper question with its options; the text code in type decides whether userAnswers
 * holds option ids or free text. All values are strings as sent, with no checks on them.
 */
package com.torriNo.clsRoomTraining.models;

import java.util.List;

/**
 * One question of a paper. type "1" is single choice, "2" multiple choice, "3" an essay;
 * userAnswers holds the chosen option ids joined by commas, or the essay text.
 */
public class QuestionModel {
    private String questionId;
    /**
     * Compared as text, so a caller tests it against "1", "2" or "3", not against numbers.
     */
    private String type;
    private String questionContent;
    /**
     * For a multiple choice question with options "12" and "15" chosen, this is "12,15"; splitting
     * on commas gives back the ids.
     */
    private String userAnswers;
    private String percentCorrect;
    /**
     * Each option's optionId is the value that goes into userAnswers for a choice question.
     */
    private List<OptionModel> options;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getUserAnswers() {
        return userAnswers;
    }

    public void setUserAnswers(String userAnswers) {
        this.userAnswers = userAnswers;
    }

    public String getPercentCorrect() {
        return percentCorrect;
    }

    public void setPercentCorrect(String percentCorrect) {
        this.percentCorrect = percentCorrect;
    }

    public List<OptionModel> getOptions() {
        return options;
    }

    public void setOptions(List<OptionModel> options) {
        this.options = options;
    }
}

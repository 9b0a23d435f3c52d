/*
 * Plain holder for one option: the server's id, code and text, plus three booleans that stay false
 * until set.
 */
package com.torriNo.clsRoomTraining.models;

/**
 * One option of a choice question: answer marks the right option, check the user's choice.
 */
public class OptionModel {
    /**
     * This id is what a QuestionModel's userAnswers lists, comma-joined, when this option is
     * chosen.
     */
    private String optionId;
    private String optionCode;
    private String optionContent;
    private boolean answer;
    /**
     * Kept beside answer, so the user's choice and the right option can be compared option by
     * option.
     */
    private boolean check;
    private boolean answerOrNot;

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getOptionCode() {
        return optionCode;
    }

    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    public String getOptionContent() {
        return optionContent;
    }

    public void setOptionContent(String optionContent) {
        this.optionContent = optionContent;
    }

    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isAnswerOrNot() {
        return answerOrNot;
    }

    public void setAnswerOrNot(boolean answerOrNot) {
        this.answerOrNot = answerOrNot;
    }
}

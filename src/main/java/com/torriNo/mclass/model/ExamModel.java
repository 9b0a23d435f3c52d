/*
 * A plain holder for one exam question and its options, filled through its setters. The id and
 * score arrive as text and are converted once, in the setter, so the getters hand back ints.
 */
package com.torriNo.mclass.model;

import com.renrelin.frame.utils.StringUtil;

import java.util.List;

/**
 * 一道考题。题目 id 与分值以文本写入，以整数读出（不是数字时为 0）。
 */
public class ExamModel {
    /**
     * A question that was never set and one whose id failed to parse both read back as 0, so 0
     * alone does not prove the id was supplied.
     */
    private int question_id;
    private String type;
    private String question_content;
    private String answer;
    /**
     * It is parsed the same way as the id; for example, the text "5" reads back as 5.
     */
    private int question_score;
    private String question_type;
    /**
     * This stays null until setOptionList is called. The getter returns the stored list itself, so
     * changes made by a caller show up here.
     */
    private List<OptionModel> optionList;

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = StringUtil.toInt(question_id);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public void setQuestion_content(String question_content) {
        this.question_content = question_content;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getQuestion_score() {
        return question_score;
    }

    public void setQuestion_score(String question_score) {
        this.question_score = StringUtil.toInt(question_score);
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    public List<OptionModel> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<OptionModel> optionList) {
        this.optionList = optionList;
    }
}

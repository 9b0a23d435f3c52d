/*
 * Holds one answer choice of an exam question: its label, its text and whether it is the correct
 * answer. All three are set through setters.
 */
package com.torriNo.mclass.model;

/**
 * 考题的一个选项。
 */
public class OptionModel {
    private String option_name;
    private String option_content;
    private boolean is_answer;

    public String getOption_name() {
        return option_name;
    }

    public void setOption_name(String option_name) {
        this.option_name = option_name;
    }

    public String getOption_content() {
        return option_content;
    }

    public void setOption_content(String option_content) {
        this.option_content = option_content;
    }

    public void setIs_answer(boolean is_answer) {
        this.is_answer = is_answer;
    }
}

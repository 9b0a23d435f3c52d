/*
 * Appraisal model filled by BaseModel.setDatas. All three fields have String setters, so JSON
 * numbers arrive as text and JSON null clears a field to null. Being Serializable, it can travel
 * in an Intent extra.
 */
package com.torriNo.clsRoomTraining.models;

import com.renrelin.frame.models.BaseModel;

import java.io.Serializable;

/**
 * The saved appraisal of a plan: star is a number as text, e.g. "4.0".
 */
public class AssesDetailModel extends BaseModel implements Serializable {
    private String star;
    private String content;
    private String suggest;

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }
}

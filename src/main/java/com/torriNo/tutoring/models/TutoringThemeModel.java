/*
 * Holds one tutoring theme as three strings, an id, a class and a theme, each null until its
 * setter runs.
 */
package com.torriNo.tutoring.models;

import com.renrelin.frame.models.BaseModel;

public class TutoringThemeModel extends BaseModel {
    private String id = null;
    private String coachClass = null;
    private String coachTheme = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoachClass() {
        return coachClass;
    }

    public void setCoachClass(String coachClass) {
        this.coachClass = coachClass;
    }

    public String getCoachTheme() {
        return coachTheme;
    }

    public void setCoachTheme(String coachTheme) {
        this.coachTheme = coachTheme;
    }
}

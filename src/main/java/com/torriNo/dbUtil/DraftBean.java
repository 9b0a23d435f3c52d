/*
 * Plain data holder on BaseModel: six private fields, each read and written only through its own
 * getter and setter, with no checks, no defaults beyond Java's and no links between fields.
 */
package com.torriNo.dbUtil;

import com.renrelin.frame.models.BaseModel;

/**
 * A question draft of a user: text, theme, picture path and type.
 */
public class DraftBean extends BaseModel {
    private String user_id;
    private String content;
    /**
     * themeID and themeContent are stored separately; setting one does not update the other.
     */
    private String themeID;
    private String themeContent;
    private String path;
    /**
     * An int with no range check; it stays 0 until set.
     */
    private int type;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThemeID() {
        return themeID;
    }

    public void setThemeID(String themeID) {
        this.themeID = themeID;
    }

    public String getThemeContent() {
        return themeContent;
    }

    public void setThemeContent(String themeContent) {
        this.themeContent = themeContent;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

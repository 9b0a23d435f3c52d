/*
 * Holds one notice's title, creation date, new flag and content, all as strings with plain getters
 * and setters.
 */
package com.torriNo.me.model;

import com.renrelin.frame.models.BaseModel;

/**
 * 公告实体
 */
public class UserStudyNotifyModel extends BaseModel {
    private String title;
    private String createDate;
    /**
     * This is a string, not a boolean, so whether a notice counts as new depends on how callers
     * read the text.
     */
    private String isNew;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

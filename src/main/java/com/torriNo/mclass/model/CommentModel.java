/*
 * Holds one course comment: commenter name, text, time and avatar path, all as strings.
 * MclassIntroModel fills each instance by passing one JSON object from its comment array to
 * setDatas.
 */
package com.torriNo.mclass.model;

import com.renrelin.frame.models.BaseModel;

/**
 * 课程评论：评论人、内容、时间、头像相对路径。
 */
public class CommentModel extends BaseModel {
    private String userName;
    private String content;
    /**
     * Kept as plain text with no date parsing, so any formatting for display is left to the
     * caller.
     */
    private String createDate;
    private String userHead;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }
}

/*
 * Carries one comment as two strings, its submit time and its text, with no parsing, so any time
 * format in the data passes through unchanged.
 */
package com.torriNo.tutoring.models;

import com.renrelin.frame.models.BaseModel;

/**
 * 辅导记录的一条评论。字段名与服务端的键相同（详情页用 Gson 解析）。
 */
public class CommentModel extends BaseModel {
    private String submitTime;
    private String comment;

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}

/*
 * Keeps each field of a class question as text, the counts and the flag included, so a caller must
 * parse praiseNum or commentNum before doing arithmetic and write the result back as a string. The
 * question and its replies share the same praise fields, praiseNum and favourBySelf.
 */
package com.torriNo.clsRoomTraining.models;

import com.renrelin.frame.models.BaseModel;

import java.util.List;

/**
 * One class question. The list is filled through the setters, the detail by Gson, so the field
 * names are the JSON keys; only the detail carries commentList.
 */
public class MoveCourseAskModel extends BaseModel {
    private String id;
    private String content;
    private String askTime;
    private String questionerName;
    /**
     * Text, not a number: a caller that changes the count parses it and stores the new value back
     * as a string.
     */
    private String praiseNum;
    private String commentNum;
    private String favourBySelf;
    private String teacherReply;
    /**
     * Has no setter, so it stays null unless the JSON reading fills it; check for null before
     * iterating.
     */
    private List<ReplyModel> commentList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAskTime() {
        return askTime;
    }

    public void setAskTime(String askTime) {
        this.askTime = askTime;
    }

    public String getQuestionerName() {
        return questionerName;
    }

    public void setQuestionerName(String questionerName) {
        this.questionerName = questionerName;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getFavourBySelf() {
        return favourBySelf;
    }

    public void setFavourBySelf(String favourBySelf) {
        this.favourBySelf = favourBySelf;
    }

    public String getTeacherReply() {
        return teacherReply;
    }

    public void setTeacherReply(String teacherReply) {
        this.teacherReply = teacherReply;
    }

    public List<ReplyModel> getCommentList() {
        return commentList;
    }
}

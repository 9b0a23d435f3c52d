package com.torriNo.clsRoomTraining.models;

/**
 * One reply under a class question, read by Gson, so the field names are the JSON keys.
 * commentType "2" is a lecturer's reply.
 */
public class ReplyModel {
    private String id;
    private String commentType;
    private String userName;
    private String iTime;
    private String content;
    private String praiseNum;
    private String favourBySelf;

    public String getId() {
        return id;
    }

    public String getCommentType() {
        return commentType;
    }

    public String getUserName() {
        return userName;
    }

    public String getiTime() {
        return iTime;
    }

    public String getContent() {
        return content;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getFavourBySelf() {
        return favourBySelf;
    }

    public void setFavourBySelf(String favourBySelf) {
        this.favourBySelf = favourBySelf;
    }
}

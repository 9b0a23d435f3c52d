/*
 * Public-field holder for one reply: author, date, text and praise state.
 */
package com.torriNo.me.model;

/**
 * 提问/分享下的一条回复
 */
public class ItemThemeReply {
    public String id;
    public String userId;
    public String userHead;
    public String userName;
    public String replydate;
    public String replycontent;
    public int praiseNum;
    public boolean loginPraise;
}

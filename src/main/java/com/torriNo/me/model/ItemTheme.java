/*
 * Public-field data holder for one share-area post: author, date and text, its theme, attachments,
 * deletion and bonus flags, reply and praise counts, share details and its list of replies. It has
 * no behaviour of its own.
 */
package com.torriNo.me.model;

import java.util.List;

/**
 * 分享区的一条提问/分享
 */
public class ItemTheme {
    public String id;
    public String userHead;
    public String userName;
    public String creatdate;
    public String questioncontent;
    /** 所属主题 */
    public ShareThemeBean appAskManageid;
    public String manageName;
    public List<PicUrlModel> accessorieList;
    public String watermarkParam;
    /** 视频大小（字节） */
    public long videoSize;
    public String deployCity;
    public boolean hasBonus;
    public int isDeleted;
    public String deleteReason;
    public String topp;
    public String faq;
    public int replyNum;
    public int praiseNum;
    public boolean loginPraise;
    /** 分享的辅导记录 */
    public boolean isShare;
    public String shareTitle;
    public String shareIntro;
    public String shareObjectId;
    public int tutoring_type;
    public int write;
    /** 我的回答 */
    public List<ItemThemeReply> replaylist;
}

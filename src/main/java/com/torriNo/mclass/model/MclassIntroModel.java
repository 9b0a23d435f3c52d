/*
 * Carries a course's descriptive fields plus its comments. setCommentList parses JSON array text
 * into CommentModel objects, and getCommentList returns that list. All other fields are plain
 * string holders with matching getters and setters.
 */
package com.torriNo.mclass.model;

import com.renrelin.frame.models.BaseModel;
import com.renrelin.frame.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 课程简介。commentList 以 JSON 数组文本传入，逐个交给 CommentModel.setDatas；取出的列表不为 null。
 */
public class MclassIntroModel extends BaseModel {
    private final String TAG = "MclassIntroModel";
    /**
     * Every course attribute from here down is stored as the string it was set with. Counts such
     * as classHour and visits, and the yes/no fields isAudit, isCompulsory and isElective, are not
     * parsed here, so callers compare or convert the text themselves.
     */
    private String id;
    /**
     * A separate value from id; each has its own getter and setter.
     */
    private String currid;
    private String cname;
    private String companyName;
    private String classify;
    private String keyWord;
    private String classHour;
    private String mark;
    private String isAudit;
    private String isCompulsory;
    private String isElective;
    private String course_type;
    private String createTime;
    private String visits;
    /**
     * Initialising it here is what keeps getCommentList from returning null when setCommentList
     * was never called.
     */
    private ArrayList<CommentModel> commentList = new ArrayList<CommentModel>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCurrid() {
        return currid;
    }

    public void setCurrid(String currid) {
        this.currid = currid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getClassHour() {
        return classHour;
    }

    public void setClassHour(String classHour) {
        this.classHour = classHour;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(String isAudit) {
        this.isAudit = isAudit;
    }

    public String getIsCompulsory() {
        return isCompulsory;
    }

    public void setIsCompulsory(String isCompulsory) {
        this.isCompulsory = isCompulsory;
    }

    public String getIsElective() {
        return isElective;
    }

    public void setIsElective(String isElective) {
        this.isElective = isElective;
    }

    public String getCourse_type() {
        return course_type;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getVisits() {
        return visits;
    }

    public void setVisits(String visits) {
        this.visits = visits;
    }

    public ArrayList<CommentModel> getCommentList() {
        return commentList;
    }

    public void setCommentList(String commentList) {
        // A fresh list replaces the old one before parsing, so a second call does not append to
        // the first call's comments, and a failed parse clears the earlier ones.
        this.commentList = new ArrayList<CommentModel>();
        try {
            // Malformed text throws here, before any comment is added, which leaves an empty list.
            JSONArray array = new JSONArray(commentList);
            for (int i = 0; i < array.length(); i++) {
                CommentModel comment = new CommentModel();
                // A non-object element throws at this point, so comments parsed before it stay in
                // the list and later ones are dropped.
                comment.setDatas(array.getJSONObject(i));
                this.commentList.add(comment);
            }
        } catch (JSONException e) {
            // The exception is only logged. The caller cannot tell a failed parse from an empty
            // comment array.
            LogUtil.e(TAG, e.getMessage());
        }
    }
}

/*
 * Holds the detail of one tutoring record for display: a score, plain text fields, three
 * picture-path lists and a comment list. The picture and comment setters take JSON array strings
 * and rebuild their list from them. The matching getters create an empty list when none exists
 * yet, so a list getter never returns null. A parse failure is logged under the class tag and
 * keeps whatever entries were added before the bad element.
 */
package com.torriNo.tutoring.models;

import com.renrelin.frame.models.BaseModel;
import com.renrelin.frame.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TutoringDetailModel extends BaseModel {
    /**
     * Log tag for JSON parse errors in the list setters.
     */
    private final String TAG = "TutoringDetailModel";
    /**
     * Starts at -1 until setScore is called.
     */
    private int score = -1;
    private String improved = null; // 待改善的建议
    private String supervisor = null; // 辅导人员名字
    private String goodside = null; // 辅导内容
    private String picTypeSize1 = null;
    private String nextPlan = null;
    private ArrayList<String> picPath1List = null;
    private ArrayList<CommentModel> commentList = null;
    private String userName = null;
    private String coachTheme = null;
    private ArrayList<String> picPath3List = null;
    private String factDate = null;
    private ArrayList<String> picPath2List = null;
    private String storeName = null;
    private String storeTypeName = null;
    private String isUpperManager;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getImproved() {
        return improved;
    }

    public void setImproved(String improved) {
        this.improved = improved;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }

    public String getGoodside() {
        return goodside;
    }

    public void setGoodside(String goodside) {
        this.goodside = goodside;
    }

    public String getPicTypeSize1() {
        return picTypeSize1;
    }

    public void setPicTypeSize1(String picTypeSize1) {
        this.picTypeSize1 = picTypeSize1;
    }

    public String getNextPlan() {
        return nextPlan;
    }

    public void setNextPlan(String nextPlan) {
        this.nextPlan = nextPlan;
    }


    /**
     * Created empty on first read when no setter has run, so callers can iterate without a null
     * check.
     */
    public ArrayList<String> getPicPath1List() {
        if (picPath1List == null) {
            picPath1List = new ArrayList<String>();
        }
        return picPath1List;
    }

    /**
     * Takes a JSON array of objects and keeps each object's picPath string, so
     * [{"picPath":"a.jpg"},{"picPath":"b.jpg"}] gives [a.jpg, b.jpg]. The old list is discarded
     * first, so input that fails to parse leaves only the paths read before the failure, or an
     * empty list.
     */
    public void setPicPath1(String picPath) {
        picPath1List = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(picPath);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // getString throws when an element has no picPath, which ends the loop but keeps
                // the earlier paths.
                picPath1List.add(jsonObject.getString("picPath"));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public ArrayList<CommentModel> getCommentList() {
        if (commentList == null) {
            commentList = new ArrayList<CommentModel>();
        }
        return commentList;
    }

    /**
     * Rebuilds the list the same way as the picture setters, but hands each array element whole to
     * CommentModel.setDatas.
     */
    public void setComment(String comment) {
        commentList = new ArrayList<CommentModel>();
        try {
            JSONArray array = new JSONArray(comment);
            for (int i = 0; i < array.length(); i++) {
                CommentModel commentModel = new CommentModel();
                commentModel.setDatas(array.getJSONObject(i));
                // The model is added only after setDatas returns, so an element that throws is not
                // added.
                commentList.add(commentModel);
            }

        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public String getCoachTheme() {
        return coachTheme;
    }

    public void setCoachTheme(String coachTheme) {
        this.coachTheme = coachTheme;
    }

    /**
     * Same lazy creation as getPicPath1List.
     */
    public ArrayList<String> getPicPath3List() {
        if (picPath3List == null) {
            picPath3List = new ArrayList<String>();
        }
        return picPath3List;
    }

    /**
     * Same parsing as setPicPath1, for the third picture list.
     */
    public void setPicPath3(String picPath3) {
        picPath3List = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(picPath3);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                picPath3List.add(jsonObject.getString("picPath"));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public String getFactDate() {
        return factDate;
    }

    public void setFactDate(String factDate) {
        this.factDate = factDate;
    }


    /**
     * Same lazy creation as getPicPath1List.
     */
    public ArrayList<String> getPicPath2List() {
        if (picPath2List == null) {
            picPath2List = new ArrayList<String>();
        }
        return picPath2List;
    }

    /**
     * Same parsing as setPicPath1, for the second picture list.
     */
    public void setPicPath2(String picPath2) {
        picPath2List = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(picPath2);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                picPath2List.add(jsonObject.getString("picPath"));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreTypeName() {
        return storeTypeName;
    }

    public void setStoreTypeName(String storeTypeName) {
        this.storeTypeName = storeTypeName;
    }

    public String getIsUpperManager() {
        return isUpperManager;
    }

    public void setIsUpperManager(String isUpperManager) {
        this.isUpperManager = isUpperManager;
    }
}

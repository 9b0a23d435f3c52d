/*
 * Lecturer-side statistics: rating, course time, praise and reply counts kept as strings, plus two
 * lists built from JSON array text. setAssessmentList turns each array element into a
 * MyReviewModel and setQuestionPercent turns each into an ErrorModel, both through setDatas. Each
 * of these setters first replaces its field with a new empty list. It parses only when
 * StringUtil.isEmpty reports the text as non-empty, and it logs parse failures under TAG instead
 * of throwing.
 */
package com.torriNo.clsRoomTraining.models;

import com.renrelin.frame.models.BaseModel;
import com.renrelin.frame.utils.LogUtil;
import com.renrelin.frame.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TeaAnalyzeModel extends BaseModel {
    /**
     * Log tag used by both list setters when parsing fails.
     */
    private static final String TAG = "TeaAnalyzeModel";
    private String averageStar;//评价分数
    private String courseTime;
    private String isLecturer;
    private String praiseNum;
    private String replyNum;
    private ArrayList<MyReviewModel> assessmentList;
    private ArrayList<ErrorModel> questionPercent;

    public String getAverageStar() {
        return averageStar;
    }

    public void setAverageStar(String averageStar) {
        this.averageStar = averageStar;
    }

    public String getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(String courseTime) {
        this.courseTime = courseTime;
    }

    public String getIsLecturer() {
        return isLecturer;
    }

    public void setIsLecturer(String isLecturer) {
        this.isLecturer = isLecturer;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    /**
     * Returns the stored list itself, or null if setAssessmentList was never called.
     */
    public ArrayList<MyReviewModel> getAssessmentList() {
        return assessmentList;
    }

    public void setAssessmentList(String assessmentList) {
        this.assessmentList = new ArrayList<MyReviewModel>();
        // No "[]" shortcut is used here, unlike the reading setters in ClsRoomTrainingModel. An
        // empty array parses to zero elements and leaves the list empty.
        if (!StringUtil.isEmpty(assessmentList)) {
            try {
                JSONArray jsonArray = new JSONArray(assessmentList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    MyReviewModel myReviewModel = new MyReviewModel();
                    // If element i is not a JSON object, getJSONObject throws, and models added
                    // for earlier indexes stay in the list.
                    myReviewModel.setDatas(jsonArray.getJSONObject(i));
                    this.assessmentList.add(myReviewModel);
                }
            } catch (JSONException e) {
                // The error is logged, not rethrown, so the caller gets a partly filled or empty
                // list with no failure signal.
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    public ArrayList<ErrorModel> getQuestionPercent() {
        return questionPercent;
    }

    public void setQuestionPercent(String questionPercent) {
        this.questionPercent = new ArrayList<ErrorModel>();
        // Same guard and parsing as setAssessmentList, producing one ErrorModel per array element.
        if (!StringUtil.isEmpty(questionPercent)) {
            try {
                JSONArray jsonArray = new JSONArray(questionPercent);
                for (int i = 0; i < jsonArray.length(); i++) {
                    ErrorModel errorModel = new ErrorModel();
                    errorModel.setDatas(jsonArray.getJSONObject(i));
                    this.questionPercent.add(errorModel);
                }
            } catch (JSONException e) {
                // As above, a failure leaves whatever was parsed before it and only writes a log
                // entry.
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }
}

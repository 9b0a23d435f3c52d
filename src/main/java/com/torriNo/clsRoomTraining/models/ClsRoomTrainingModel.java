/*
 * Holds one training course entry: course fields, plan ids, lecturer, date, address, finish and
 * sign-in markers, three homework groups (before, center, after), test items and two reading
 * lists. Nearly every scalar is a string in a private field behind plain accessors with no checks,
 * so any numeric or flag meaning is left to callers. The reading lists are the exception: their
 * setters take JSON array text, replace the field with a fresh ArrayList, and fill it with one
 * ReadingModel per array element through setDatas. Every list getter returns the stored list
 * itself, so a caller's edits change this model.
 */
package com.torriNo.clsRoomTraining.models;

import com.renrelin.frame.models.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ClsRoomTrainingModel extends BaseModel {
    private String description;
    private String masterPlanNum;
    private String appMasterPlanName;
    private String appMasterPlanId;
    /**
     * Each homework group (before, center, after) has the same shape: an id, three size strings
     * and a WorkModel list. The sizes are text, so any counting with them needs parsing first.
     */
    private String beforeWorkId;
    private String beforeWorkPaperSize;
    private String beforeWorkAttachmentSize;
    private String beforeWorkCCurriculumSize;
    private String afterWorkId;
    private String afterWorkPaperSize;
    private String afterWorkAttachmentSize;
    private String afterWorkCCurriculumSize;
    private String centerWorkId;
    private String centerWorkPaperSize;
    private String centerWorkAttachmentSize;
    private String centerWorkCCurriculumSize;
    private String complement;
    private String beforeGoutong;
    private String afterGoutong;
    private String effect;
    /**
     * The three finish markers, signInType, isNew and isfinish are strings whose values this class
     * never interprets or validates.
     */
    private String finishBeforeWorkType;
    private String finishCenterWorkType;
    private String finishAfterWorkType;
    private String signInType;
    private String isNew;
    private String startDate;
    private String lecturer;
    private String address;
    private String courseId;
    private String courseName;
    private String learningOutcomes;
    private String isfinish;
    private String courseType;
    /**
     * courseTesting and the three WorkModel lists are stored exactly as passed in, including null;
     * only the reading lists are parsed from text.
     */
    private List<MoveTestModel> courseTesting;
    private String isLecturer;
    private String courseStatus;
    /**
     * Both reading lists are null until their setters run. Once a setter has started they are
     * non-null, though possibly empty.
     */
    private List<ReadingModel> preReading;
    private List<ReadingModel> afterReading;
    private List<WorkModel> beforeWorkList;
    private List<WorkModel> afterWorkList;
    private List<WorkModel> centerWorkList;
    /**
     * These three status fields are plain strings with no checks here.
     */
    private String assessmentStatus;
    private String analysisReportStatus;
    private String userTestingIsFinish;
    /**
     * Plain boolean that starts false; no other field or method in this class depends on it.
     */
    private boolean isExtend;
    public String getLecturer() {
        return lecturer;
    }

    public void setLecturer(String lecturer) {
        this.lecturer = lecturer;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSignInType() {
        return signInType;
    }

    public void setSignInType(String signInType) {
        this.signInType = signInType;
    }

    public String getFinishBeforeWorkType() {
        return finishBeforeWorkType;
    }

    public void setFinishBeforeWorkType(String finishBeforeWorkType) {
        this.finishBeforeWorkType = finishBeforeWorkType;
    }

    public String getFinishCenterWorkType() {
        return finishCenterWorkType;
    }

    public void setFinishCenterWorkType(String finishCenterWorkType) {
        this.finishCenterWorkType = finishCenterWorkType;
    }

    public String getFinishAfterWorkType() {
        return finishAfterWorkType;
    }

    public void setFinishAfterWorkType(String finishAfterWorkType) {
        this.finishAfterWorkType = finishAfterWorkType;
    }

    public String getAppMasterPlanName() {
        return appMasterPlanName;
    }

    public void setAppMasterPlanName(String appMasterPlanName) {
        this.appMasterPlanName = appMasterPlanName;
    }

    public String getAppMasterPlanId() {
        return appMasterPlanId;
    }

    public void setAppMasterPlanId(String appMasterPlanId) {
        this.appMasterPlanId = appMasterPlanId;
    }

    public String getMasterPlanNum() {
        return masterPlanNum;
    }

    public void setMasterPlanNum(String masterPlanNum) {
        this.masterPlanNum = masterPlanNum;
    }

    public String getBeforeWorkId() {
        return beforeWorkId;
    }

    public void setBeforeWorkId(String beforeWorkId) {
        this.beforeWorkId = beforeWorkId;
    }

    public String getBeforeWorkPaperSize() {
        return beforeWorkPaperSize;
    }

    public void setBeforeWorkPaperSize(String beforeWorkPaperSize) {
        this.beforeWorkPaperSize = beforeWorkPaperSize;
    }

    public String getBeforeWorkAttachmentSize() {
        return beforeWorkAttachmentSize;
    }

    public void setBeforeWorkAttachmentSize(String beforeWorkAttachmentSize) {
        this.beforeWorkAttachmentSize = beforeWorkAttachmentSize;
    }

    public String getBeforeWorkCCurriculumSize() {
        return beforeWorkCCurriculumSize;
    }

    public void setBeforeWorkCCurriculumSize(String beforeWorkCCurriculumSize) {
        this.beforeWorkCCurriculumSize = beforeWorkCCurriculumSize;
    }

    /**
     * Returns the stored list, not a copy, and it may be null if it was never set.
     */
    public List<WorkModel> getBeforeWorkList() {
        return beforeWorkList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are visible here.
     */
    public void setBeforeWorkList(List<WorkModel> beforeWorkList) {
        this.beforeWorkList = beforeWorkList;
    }

    public String getAfterWorkId() {
        return afterWorkId;
    }

    public void setAfterWorkId(String afterWorkId) {
        this.afterWorkId = afterWorkId;
    }

    public String getAfterWorkPaperSize() {
        return afterWorkPaperSize;
    }

    public void setAfterWorkPaperSize(String afterWorkPaperSize) {
        this.afterWorkPaperSize = afterWorkPaperSize;
    }

    public String getAfterWorkAttachmentSize() {
        return afterWorkAttachmentSize;
    }

    public void setAfterWorkAttachmentSize(String afterWorkAttachmentSize) {
        this.afterWorkAttachmentSize = afterWorkAttachmentSize;
    }

    public String getAfterWorkCCurriculumSize() {
        return afterWorkCCurriculumSize;
    }

    public void setAfterWorkCCurriculumSize(String afterWorkCCurriculumSize) {
        this.afterWorkCCurriculumSize = afterWorkCCurriculumSize;
    }

    public List<WorkModel> getAfterWorkList() {
        return afterWorkList;
    }

    public void setAfterWorkList(List<WorkModel> afterWorkList) {
        this.afterWorkList = afterWorkList;
    }

    public String getCenterWorkId() {
        return centerWorkId;
    }

    public void setCenterWorkId(String centerWorkId) {
        this.centerWorkId = centerWorkId;
    }

    public String getCenterWorkPaperSize() {
        return centerWorkPaperSize;
    }

    public void setCenterWorkPaperSize(String centerWorkPaperSize) {
        this.centerWorkPaperSize = centerWorkPaperSize;
    }

    public String getCenterWorkAttachmentSize() {
        return centerWorkAttachmentSize;
    }

    public void setCenterWorkAttachmentSize(String centerWorkAttachmentSize) {
        this.centerWorkAttachmentSize = centerWorkAttachmentSize;
    }

    public String getCenterWorkCCurriculumSize() {
        return centerWorkCCurriculumSize;
    }

    public void setCenterWorkCCurriculumSize(String centerWorkCCurriculumSize) {
        this.centerWorkCCurriculumSize = centerWorkCCurriculumSize;
    }

    /**
     * Like the other WorkModel lists, this is returned without copying.
     */
    public List<WorkModel> getCenterWorkList() {
        return centerWorkList;
    }

    public void setCenterWorkList(List<WorkModel> centerWorkList) {
        this.centerWorkList = centerWorkList;
    }

    public String getComplement() {
        return complement;
    }

    public void setComplement(String complement) {
        this.complement = complement;
    }

    public String getBeforeGoutong() {
        return beforeGoutong;
    }

    public void setBeforeGoutong(String beforeGoutong) {
        this.beforeGoutong = beforeGoutong;
    }

    public String getAfterGoutong() {
        return afterGoutong;
    }

    public void setAfterGoutong(String afterGoutong) {
        this.afterGoutong = afterGoutong;
    }

    public boolean isExtend() {
        return isExtend;
    }

    public void setExtend(boolean extend) {
        isExtend = extend;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getLearningOutcomes() {
        return learningOutcomes;
    }

    public void setLearningOutcomes(String learningOutcomes) {
        this.learningOutcomes = learningOutcomes;
    }

    public String getIsfinish() {
        return isfinish;
    }

    public void setIsfinish(String isfinish) {
        this.isfinish = isfinish;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    /**
     * Returns the stored list of test items, or null if none was set.
     */
    public List<MoveTestModel> getCourseTesting() {
        return courseTesting;
    }

    /**
     * Stores the given list as it is. Unlike the reading lists, it is not parsed from text.
     */
    public void setCourseTesting(List<MoveTestModel> courseTesting) {
        this.courseTesting = courseTesting;
    }

    public String getIsLecturer() {
        return isLecturer;
    }

    public void setIsLecturer(String isLecturer) {
        this.isLecturer = isLecturer;
    }

    public String getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(String courseStatus) {
        this.courseStatus = courseStatus;
    }

    public String getAssessmentStatus() {
        return assessmentStatus;
    }

    public void setAssessmentStatus(String assessmentStatus) {
        this.assessmentStatus = assessmentStatus;
    }

    public String getAnalysisReportStatus() {
        return analysisReportStatus;
    }

    public void setAnalysisReportStatus(String analysisReportStatus) {
        this.analysisReportStatus = analysisReportStatus;
    }

    public String getUserTestingIsFinish() {
        return userTestingIsFinish;
    }

    public void setUserTestingIsFinish(String userTestingIsFinish) {
        this.userTestingIsFinish = userTestingIsFinish;
    }

    /**
     * Returns the list built by setPreReading, or null if that setter was never called.
     */
    public List<ReadingModel> getPreReading() {
        return preReading;
    }

    /**
     * Builds the pre-reading list from JSON array text rather than taking a list, so its parameter
     * type differs from the getter's return type.
     */
    public void setPreReading(String preReading) {
       // Resetting first means any earlier list is dropped, even when the text below turns out to
       // be empty or fails to parse.
       this.preReading = new ArrayList<ReadingModel>();
        // Only the exact text "[]" skips parsing. A spaced form such as "[ ]" still reaches the
        // parser and also yields zero elements. A null argument makes equals throw
        // NullPointerException after the field has already been reset.
        if(!preReading.equals("[]")){
            JSONArray jsonArray = null;
            try {
                // Text that is not a JSON array makes the constructor throw JSONException. The
                // catch below swallows it and the list stays empty.
                jsonArray = new JSONArray(preReading);
                for (int i = 0;i<jsonArray.length();i++) {
                    ReadingModel readingModel = new ReadingModel();
                    // getJSONObject throws when element i is not an object. For two objects
                    // followed by a number, models 0 and 1 are added, index 2 throws, and the list
                    // keeps those two with no error reported.
                    readingModel.setDatas(jsonArray.getJSONObject(i));
                    // Models are appended in array order, so each list index matches its JSON
                    // index up to the first failure.
                    this.preReading.add(readingModel);
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Returns the list built by setAfterReading, or null if it was never called.
     */
    public List<ReadingModel> getAfterReading() {
        return afterReading;
    }

    /**
     * Parses JSON array text into the after-reading list exactly as setPreReading does for
     * pre-reading, with the same reset, "[]" shortcut and silent failure.
     */
    public void setAfterReading(String afterReading) {
        this.afterReading = new ArrayList<ReadingModel>();
        // A null argument throws NullPointerException here, after the field has already been
        // replaced with an empty list.
        if(!afterReading.equals("[]")){
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(afterReading);
                for (int i = 0;i<jsonArray.length();i++) {
                    ReadingModel readingModel = new ReadingModel();
                    readingModel.setDatas(jsonArray.getJSONObject(i));
                    // Each parsed element becomes one ReadingModel appended in array order. A bad
                    // element ends the loop and keeps the earlier ones.
                    this.afterReading.add(readingModel);
                }
            } catch (JSONException e) {
            }
        }
    }
}

/*
 * Detail record built on BaseModel instead of imBean. It keeps the plan id and plan type as
 * strings, where LectureListBean uses numbers.
 */
package com.torriNo.clsRoomTraining.models;

import com.renrelin.frame.models.BaseModel;
import com.torriNo.curriculum.bean.AppCourse;

public class LectureListDetailbean extends BaseModel {
    public int type;//1 线上培训; 2 线下培训; 3.在线项目
    public boolean isPublish;//是否发布
    public String endDate;
    public String endDateType;
    public String startDate;
    public String startDateType;
    /**
     * Lecturer ids and names are each a single string, not a list.
     */
    public String lecturerIds;
    public String lecturerNames;
    public String appMasterPlanName;
    public String appMasterPlanNum;
    public String appMasterPlanId;
    public String appMasterPlanType;//1 PDP; 2 PMP; 3. PSP
    public String address;

    public AppCourse appCourse;
    public String lecturerName;
}

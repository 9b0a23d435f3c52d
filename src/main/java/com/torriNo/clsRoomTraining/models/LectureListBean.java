/*
 * Plan entry record held in public fields: schedule strings, an AppCourse, headcounts, cost and
 * activity counters, state flags and plan identifiers. It is also Serializable, so it can go
 * through Java serialization.
 */
package com.torriNo.clsRoomTraining.models;

import com.cn.zendalio.cyberwayframework2_0.classes.base.imBean;
import com.torriNo.curriculum.bean.AppCourse;

import java.io.Serializable;
import java.util.List;

public class LectureListBean implements imBean<List<LectureListBean>>, Serializable {
    public String endDate;
    public String endDateType;
    public String startDate;
    public String startDateType;

    /**
     * Serializing this bean also serializes appCourse, so that value's type must be serializable
     * as well or writing fails.
     */
    public AppCourse appCourse;
    public int teacherSize;
    public int studentSize;
    public int guestSize;
    public int hours;
    public int praiseNum;
    public int commentNum;
    public int questionNum;
    public boolean isSendMessage;
    public boolean isCancel;
    public boolean isPublish;
    public boolean isDelete;
    public int actualCost;
    public int peopleCost;
    public int appMasterPlanType;
    public String appMasterPlanName;
    public String createdDate;
    public String lastModified;
    public int id;
    public int type;
    public long appMasterPlanId;
    public String appMasterPlanNum;
    public String address;
    public String lecturerName;
}

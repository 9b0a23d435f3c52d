/*
 * Public-field record with a numeric id, lname, areaName, employeeId and the boolean ischekc.
 */
package com.torriNo.clsRoomTraining.models;

import com.cn.zendalio.cyberwayframework2_0.classes.base.imBean;

import java.util.List;

public class LectureBean implements imBean<List<LectureBean>> {
    public long id;
    public String lname;
    public String areaName;
    public String employeeId;
    public boolean ischekc;
}

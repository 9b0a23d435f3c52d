/*
 * Plain course record held in public fields with no logic. It implements imBean with a list of its
 * own type as the type argument.
 */
package com.torriNo.clsRoomTraining.models;

import com.cn.zendalio.cyberwayframework2_0.classes.base.imBean;

import java.util.List;

public class AppCourseBean implements imBean<List<AppCourseBean>> {
    public String code;  //课程ID
    public String name;//课程名称
    public String enName;//课程英文名称
    public String description;//课程描述
    public String learningOutcomes;//学习成果
    public int courseType;//课程类型 (线下课程,线上课程,在线项目,())
    public int courseStatus;//课程状态
    public int publishStatus;//发布状态
    public long id;
    /**
     * Both dates are kept as raw strings, and nothing here parses or checks their format.
     */
    public String lastModified;
    public String createdDate;
}

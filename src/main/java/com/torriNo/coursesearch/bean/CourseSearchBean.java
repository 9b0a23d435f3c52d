/*
 * Framework bean for a course search result: a total record count plus a list of CourseListBean
 * entries.
 */
package com.torriNo.coursesearch.bean;

import com.cn.zendalio.cyberwayframework2_0.classes.base.imBean;

import java.util.List;

public class CourseSearchBean implements imBean<CourseSearchBean> {

    public int totalRecord;
    public List<CourseListBean> courseList;

}

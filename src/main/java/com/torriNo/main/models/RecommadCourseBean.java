package com.torriNo.main.models;

/**
 * Course row of obj.recommentCourseList: the same fields as a row of obj.newCourseList.
 */
public class RecommadCourseBean extends NewCourseBean {
}

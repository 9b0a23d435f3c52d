/*
 * Plain data holder for one course: public fields for its id, name, introduction, type, start and
 * end times, average star rating and picture path.
 */
package com.torriNo.coursesearch.bean;

public class CourseListBean {
    public Object codeName;
    public long startTime;
    public long endTime;
    public Object objective;
    public String studys;
    public float avgStar;
    public String picPath;
    public String id;
    public String name;
    public String introduction;
    public String courseType;
    public String studyStyle;
}

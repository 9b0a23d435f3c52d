/*
 * Holds a comment list result: a myScore value, a comment count, and DtoListBean entries with
 * publisher details, content, publish time and an int score.
 */
package com.torriNo.curriculum.bean;

import com.cn.zendalio.cyberwayframework2_0.classes.base.imBean;

import java.util.List;

/**
 * 课程详情评论列表接口bean
 */
public class CourseDetailEvaluateBean implements imBean<CourseDetailEvaluateBean> {


    public int myScore;
    public int commentCount;
    public List<DtoListBean> dtoList;

    public static class DtoListBean {

        public String publisherId;
        public String publisher;
        public String avatar;
        public String content;
        public String publishTime;
        public int courseScore;
    }
}

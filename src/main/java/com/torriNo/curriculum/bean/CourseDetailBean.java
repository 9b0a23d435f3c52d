/*
 * Holds the data for one course detail screen. It nests an OnlineCourseBean for the course
 * description, keeps counters, flags and several time values as Strings, and carries the
 * CatalogBean catalog and the OrderListBean steps. It implements the framework imBean interface
 * parameterized with itself, and every nested type is a static holder of public fields.
 */
package com.torriNo.curriculum.bean;

import com.cn.zendalio.cyberwayframework2_0.classes.base.imBean;

import java.util.List;

/**
 * 课程详情bean
 */

public class CourseDetailBean implements imBean<CourseDetailBean> {


    public OnlineCourseBean onlineCourse;
    public int studyCount;
    public float markScore;
    public boolean isMyCollect;
    public boolean canHaveLicense;
    public String topPlayPath;
    public String startTime;
    public String endTime;
    public String lastTime;
    public String orderEendTime;
    public String thisStep;
    public String spendTime;
    public String thisStepClick;
    /**
     * Both lists are plain fields with no default, so they stay null until assigned.
     */
    public List<CatalogBean> catalog;
    public List<OrderListBean> orderList;

    public static class OnlineCourseBean {

        public String name;
        public String codeName;
        public String pic;
        /**
         * Kept as a String here, while BannerListBean2 stores tegralScore as an int.
         */
        public String tegralScore;
        public boolean bonus;
        public boolean studyOrder;
        public String objective;
        public int attention;
        public String introduction;
        public String learningDuration;
    }

    public static class CatalogBean {

        public String id;
        public String name;
        public String code;
        public String playPath;
        public String fileSize;
        public String spendTime;
        public String fileType;
        public String itemLocation;
        public String targetName;
        public int current;
        public String itemId;
        public String label;
        public int itemCompleted;
        public boolean nowStep;
        public String itemPro;
        public boolean hadPass;
        public String archiveId;
        public String archiveSize;
        public String itemProgmeasure;
        public String thisStepClick;//过程点击事件


    }

    public static class OrderListBean {

        public int progmeasure;
        public boolean hadPass;
        public boolean nowStep;
        public String label;
        public String name;
    }
}

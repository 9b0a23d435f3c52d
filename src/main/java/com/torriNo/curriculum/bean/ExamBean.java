/*
 * Holds exam settings (totalNumber, totalScore, passScore and maxTimes as ints; totalTime and
 * examClick as Strings) plus ExamRecordListBean entries whose times, status and score are all
 * Strings.
 */
package com.torriNo.curriculum.bean;

import com.cn.zendalio.cyberwayframework2_0.classes.base.imBean;

import java.util.List;

/**
 * 课程 考试列表的实体类
 */
public class ExamBean implements imBean<ExamBean> {


    public int totalNumber;
    public int totalScore;
    public int passScore;
    public int maxTimes;
    public String totalTime;
    public boolean bonus;
    public String examClick;
    public List<ExamRecordListBean> examRecordList;

    public static class ExamRecordListBean {

        public String id;
        public String starTime;
        public String submitTime;
        public String examTime;
        public String status;
        public String examRecordClick;
        public String myScore;
    }
}

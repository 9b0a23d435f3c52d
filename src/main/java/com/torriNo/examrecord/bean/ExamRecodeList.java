/*
 * One exam entry in the record list, with its rules, limits and result, plus nested attempt
 * entries. Most fields hold server values kept as text. isShow is the only one that starts with a
 * set value; it tracks only whether the entry's attempts are shown expanded. finishTime tells
 * taken from not taken, and leftTimes with maxTimes caps attempts, with -1 meaning no cap.
 */
package com.torriNo.examrecord.bean;

import java.util.List;

public class ExamRecodeList {
    /**
     * Starts false, so every entry shows collapsed until toggled.
     */
    public boolean isShow               = false; // 是否展开考试记录
    public String id;
    public String name;                          //考试名称
    public String score;                         //实际得分
    public int    allowExam;                     //状态1:允许考试
    public String passType;                      //按照试卷及格标准
    public String passScore;                     //及格分数
    public String examStyle;                     //考试规则
    public String paperTotalTime;                //规定考试时长
    public String totalScore;                    //总分
    public String examType;                      //考试类型
    public String startTime;                     //考试开始时间
    public String endTime;                       //考试结束时间
    public boolean passed;                       //是否已及格
    public boolean failure;                      //是否及格时效是否已达上限
    public boolean allowReexamination;           //是否允许重考
    public boolean noReference;                  //是否隐藏参考答案
    public String finishTime;                    //(空为未考,非空为已考)
    public String leftTimes;                     //考试剩余次数,为-1不限次数
    public int    maxTimes;                      //最大考试次数,为-1不限次数
    public List<ExamRecordsBean> examRecords;    //考试记录
    public String totalNumber;                   //总题数
    public String examTimes;                     //考试时长
    public String clickUrl;                      //考试链接

    /**
     * One past attempt at the enclosing exam. All values stay as text, including score and time.
     */
    public static class ExamRecordsBean {
        public String id;                        //考试记录id
        public String score;                     //得分
        public String status;                    //考试过程状态
        public String time;                      //答题耗时
        public String finishTime;                //交卷时间
        public String clickUrl;                  //考试链接
    }
}

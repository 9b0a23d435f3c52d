/*
 * Page of exam records: total page and record counts plus this page's record entries.
 */
package com.torriNo.examrecord.bean;

import com.cn.zendalio.cyberwayframework2_0.classes.base.imBean;

import java.util.List;

/** 我的考试记录 */
public class ExamRecodeBean implements imBean<ExamRecodeBean>{
    public int    totalPage;
    public int    totalRecord;
    public List<ExamRecodeList> list;
}

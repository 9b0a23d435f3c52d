/*
 * Request paths for the server, kept as static Strings that can be reassigned at runtime. Most are
 * relative: OKHttpImple.handlerUrl puts AppConfig.baseURL in front of any URL not starting with
 * "http" by plain string joining, so each path's leading slash, or lack of one, is carried into
 * the final address unchanged.
 */
package com.torriNo.genneral.config;

/**
 *  网络请求地址
 */

public class URLConfig {

    /**
     * No leading slash here, unlike most paths below; joined to baseURL it gives baseURL followed
     * directly by api/index/indexIcon.
     */
    public static String url_home_load_data = "api/index/indexIcon";
    /**
     * Same path as study_count below; the two fields are separate, so reassigning one leaves the
     * other pointing at the old path.
     */
    public static String url_study_mission = "api/index/getStudyData";
    //首页--待处理
    public static String msg_count = "api/message/list";
    //查看学习任务
    public static String study_count = "api/index/getStudyData";
    //查询课程
    public static String url_getOnlinecoursePagelist = "solr/search";
    /**
     * Not the same as url_getOnlinecoursePagelist above, which holds a search path; url_new_course
     * and url_CourseNewList below likewise share one path in two fields.
     */
    public static String url_OnlinecoursePagelist = "/api/onlinecourse/pagelist";
    //最新课程
    public static String url_new_course = "/api/onlinecourse/newlist";
    //最新课程
    public static String url_CourseNewList = "/api/onlinecourse/newlist";

    //推荐课程
    public static String url_CourseRecList = "/api/onlinecourse/recommentList";
    //搜索课程  更多
    public static String url_CourseRecommandList = "/api/onlinecourse/recommentListOne";

    //课程首页banner
    public static String url_getBanner = "/api/onlinecourse/recommend/banner";
    // 我的收藏列表
    public static String url_getCollect = "/api/person/collect";
    // 获取课程评价列表
    public static String url_getevaluate = "/api/onlinecourse/courseCommentList";
    //提交课程评价或者问题
    public static String url_submit = "/api/onlinecourse/submitComment";

    //获取详细页面
    public static String url_coursedetail = "/api/onlinecourse/getDetail";
    //获取在线考试课程详情
    public static String url_examdetail = "/api/onlineExamRecord/getCourseExamRecord";
    //获取我的考试列表
    public static String url_my_exam_recode_data = "/api/person/getMyExamList";
    //获取个人中心首页数据
    public static String url_person_center_data = "/api/person/getPersonInfo";


    //获取课程分类
    public static String url_onlinecourse_classification = "/api/onlinecourse/courseTypeDetail";
    //导学   我的导学
    public static String url_masterplan = "/api/masterplan/list";
    //导学   我的导学 详细
    public static String url_masterplan_detail = "/api/masterplan/detail";
    //导学   我的下属 接口  subordinateList
    public static String url_subordinateList = "/api/subordinate/subordinateList";
    //导学   我的下属    删除下属
    public static String url_deleteSubordinate = "/api/subordinate/deleteSubordinate";
    //导学    保存我的导学   save
    public static String url_save_masterplan = "/api/masterplan/save";
    //课程选择   appCourse select
    public static String url_select_appCourse = "/api/appCourse/select";
    //讲师选择   lecturer select
    public static String url_select_lecturer = "/api/lecturer/select";
    // 保存辅导记录  save
    public static String url_save_appHomeWork = "/api/appHomeWork/save";
    //获取我的作业
    public static String url_appHomeWork_detail = "/api/appHomeWork/detail";
    //获取课程对应的试题
    public static String url_appPaper_select = "/api/appPaper/select";
    //课程选择   onlinecourse select
    public static String url_onlinecourse_select = "/api/onlinecourse/select";
    //导学   我的导学  提交我的导学
    public static String url_masterplan_publish = "/api/masterplan/publish";
    //导学   创建下属 create
    public static String url_create_subordinate = "/api/subordinate/create";
    // 首页班级培训
    public static String url_class_training = "/api/training/getMyMasterPlanList";
}

/*
 * Response type bound to request 111111 in HomePresenter and passed whole to IHomeView.handleData;
 * it holds a banner count plus lists of banners, icons, projects and two course lists.
 */
package com.torriNo.main.models;

import com.cn.zendalio.cyberwayframework2_0.classes.base.imBean;

import java.util.List;

public class HomeDataBean implements imBean<HomeDataBean> {
    public int bannerCount;
    public List<HomeDataListBean> bannerList;
    public List<IconBean> iconList;
    public List<ProjectList> projectList;
    public List<NewCourseBean> newCourseList;
    public List<NewCourseBean> recommentCourseList;
}

package com.torriNo.main.models;

import java.util.List;

/**
 * Response type declared for request 111137 in HomePresenter.
 */
public class NewCourseList{
    public List<NewCourseBean> list;
}

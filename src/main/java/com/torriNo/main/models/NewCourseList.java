package com.torriNo.main.models;

import java.util.List;

/**
 * The new courses of request 111137 as one object; the presenters read that reply as a NewCourseBean list.
 */
public class NewCourseList{
    public List<NewCourseBean> list;
}

/*
 * Framework bean for the hot-search response, holding the list of popular course strings.
 */
package com.torriNo.coursesearch.bean;

import com.cn.zendalio.cyberwayframework2_0.classes.base.imBean;

import java.util.List;

public class SearchBeanItem implements imBean<SearchBeanItem> {
    public List<String> popularCourseList;
}

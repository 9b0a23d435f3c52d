/*
 * Holds a three-level category tree: a top entry owns ChildrenBeanX entries, each owning
 * ChildrenBean leaves. CurriClassificationAdapter shows each ChildrenBeanX as a row heading and
 * its leaves as tags.
 */
package com.torriNo.curriculum.bean;

import com.cn.zendalio.cyberwayframework2_0.classes.base.imBean;

import java.util.List;

/**
 * 课程分类bean
 */

public class ClassTypeBean implements imBean<List<ClassTypeBean>> {

    public String id;
    private String codeName;
    public String name;
    public List<ChildrenBeanX> children;

    public static class ChildrenBeanX {

        public String id;
        public String codeName;
        public String name;
        public List<ChildrenBean> children;

        public static class ChildrenBean {

            public String id;
            public String codeName;
            public String name;
        }
    }
}

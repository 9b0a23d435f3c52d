/*
 * Holds one second-level category id and name, as public fields and through getter and setter
 * pairs; CurriClassficationBean groups these.
 */
package com.torriNo.curriculum.bean;

/**
 * 课程分类bean
 */

public class CurriClassfiBean  {

    public String curriClassId; //课程分类id
    public String curriClassStr;//课程分类name值

    public String getCurriClassId() {
        return curriClassId;
    }

    public void setCurriClassId(String curriClassId) {
        this.curriClassId = curriClassId;
    }

    public String getCurriClassStr() {
        return curriClassStr;
    }

    public void setCurriClassStr(String curriClassStr) {
        this.curriClassStr = curriClassStr;
    }
}

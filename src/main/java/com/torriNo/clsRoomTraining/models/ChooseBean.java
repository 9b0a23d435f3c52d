/*
 * Selectable item record: public fields plus an isCheck flag that starts false and changes only
 * through setCheck or direct assignment.
 */
package com.torriNo.clsRoomTraining.models;

import com.cn.zendalio.cyberwayframework2_0.classes.base.imBean;

import java.util.List;

public class ChooseBean implements imBean<List<ChooseBean>> {
    public String codeName;  //编码
    public String name;//名称
    public String pic;//图片
    public String courseType;//课程类型
    public long id;
    public boolean isCheck;//选中与否
    /**
     * The accessor shares the field's name, which Java allows because fields and methods live in
     * separate namespaces.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}

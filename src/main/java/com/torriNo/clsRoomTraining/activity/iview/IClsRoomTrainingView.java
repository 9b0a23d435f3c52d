/*
 * View callbacks for classroom training: receive a ClsRoomTrainingModel list and load courses for
 * a given academy name.
 */
package com.torriNo.clsRoomTraining.activity.iview;

import com.torriNo.clsRoomTraining.models.ClsRoomTrainingModel;
import com.torriNo.genneral.base.BaseView;

import java.util.List;

public interface IClsRoomTrainingView  extends BaseView {

    void setData(List<ClsRoomTrainingModel> list);

    void loadCourse(String academyName);
}

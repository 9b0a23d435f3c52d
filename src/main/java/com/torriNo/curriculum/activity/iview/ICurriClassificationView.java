/*
 * View contract for the classification screen: it takes class type lists and builds a titled View
 * at a given width.
 */
package com.torriNo.curriculum.activity.iview;

import android.view.View;

import com.torriNo.curriculum.bean.ClassTypeBean;
import com.torriNo.genneral.base.BaseView;

import java.util.List;

public interface ICurriClassificationView extends BaseView {
    void setData(List<ClassTypeBean> classTypeBeen);

    View createView(String title,int width);

}

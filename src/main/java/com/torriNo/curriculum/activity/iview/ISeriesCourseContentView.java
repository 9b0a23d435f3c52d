/*
 * View contract for series course content, adding nothing to BaseView.
 */
package com.torriNo.curriculum.activity.iview;

import com.torriNo.genneral.base.BaseView;

public interface ISeriesCourseContentView extends BaseView {
}

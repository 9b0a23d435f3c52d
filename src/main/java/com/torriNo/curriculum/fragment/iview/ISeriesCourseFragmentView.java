/*
 * View contract for the series course screen; it adds nothing to BaseView.
 */
package com.torriNo.curriculum.fragment.iview;

import com.torriNo.genneral.base.BaseView;

public interface ISeriesCourseFragmentView extends BaseView {
}

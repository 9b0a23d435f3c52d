/*
 * View contract for the course detail content screen; it adds nothing to BaseView.
 */
package com.torriNo.curriculum.fragment.iview;

import com.torriNo.genneral.base.BaseView;

public interface ICourseDetailContentFragmentView extends BaseView {
}

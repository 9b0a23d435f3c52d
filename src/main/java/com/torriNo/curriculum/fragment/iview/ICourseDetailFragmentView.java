/*
 * View contract the course detail presenter calls when a collect or uncollect request succeeds.
 */
package com.torriNo.curriculum.fragment.iview;

import com.torriNo.genneral.base.BaseView;

public interface ICourseDetailFragmentView extends BaseView {
    void  cancleCollectSuccess();
    void  collectSuccess();
}

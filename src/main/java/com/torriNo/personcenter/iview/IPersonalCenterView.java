/*
 * View contract for the personal center screen, adding nothing to BaseView.
 */
package com.torriNo.personcenter.iview;

import com.torriNo.genneral.base.BaseView;

public interface IPersonalCenterView extends BaseView {
}

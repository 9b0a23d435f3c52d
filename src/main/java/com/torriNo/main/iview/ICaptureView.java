/*
 * Marker view contract for the capture screen, adding nothing to BaseView.
 */
package com.torriNo.main.iview;

import com.torriNo.genneral.base.BaseView;

public interface ICaptureView extends BaseView {
}

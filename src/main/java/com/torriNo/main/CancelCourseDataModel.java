/*
 * Plain data holder adding a master plan name and a cancellation remark to BaseModel, each exposed
 * through a simple getter and setter.
 */
package com.torriNo.main;

import com.renrelin.frame.models.BaseModel;

public class CancelCourseDataModel extends BaseModel {
	private String appMasterPlanName;
	private String cancelRemark;

	public String getAppMasterPlanName() {
		return appMasterPlanName;
	}

	public void setAppMasterPlanName(String appMasterPlanName) {
		this.appMasterPlanName = appMasterPlanName;
	}

	public String getCancelRemark() {
		return cancelRemark;
	}

	public void setCancelRemark(String cancelRemark) {
		this.cancelRemark = cancelRemark;
	}

}

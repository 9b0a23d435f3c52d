/*
 * Data holder on BaseModel with six String fields, each reached only through its getter and
 * setter; nothing is parsed, checked or converted.
 */
package com.torriNo.main;

import com.renrelin.frame.models.BaseModel;

/**
 * An offline training course (master plan) found by its course code; startDate is "yyyy-MM-dd HH:mm".
 */
public class CourseModel extends BaseModel {

	private String code;
	private String courseName;
	private String lecturerName0;
	/**
	 * Kept as text, so callers that need a date must parse it in the documented pattern.
	 */
	private String startDate;
	private String address;
	/**
	 * appMasterPlanId and code are independent fields; setting one leaves the other unchanged.
	 */
	private String appMasterPlanId;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getLecturerName0() {
		return lecturerName0;
	}

	public void setLecturerName0(String lecturerName0) {
		this.lecturerName0 = lecturerName0;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAppMasterPlanId() {
		return appMasterPlanId;
	}

	public void setAppMasterPlanId(String appMasterPlanId) {
		this.appMasterPlanId = appMasterPlanId;
	}

}

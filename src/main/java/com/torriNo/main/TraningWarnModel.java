/*
 * Data holder on BaseModel with seven String fields, each reached only through its own getter and
 * setter, without checks or conversion.
 */
package com.torriNo.main;

import com.renrelin.frame.models.BaseModel;

/**
 * A training reminder: message1-3 tell which homework or communication is not done yet.
 */
public class TraningWarnModel extends BaseModel {

	/**
	 * Holds the plan's name only; unlike CourseModel, there is no plan id field here.
	 */
	private String appMasterPlanName;
	private String lecturerName;
	/**
	 * Plain text as received; nothing here parses it.
	 */
	private String startDate;
	private String address;
	/**
	 * The three messages are independent fields; an unset one stays null, and the class neither
	 * orders nor joins them.
	 */
	private String message1;
	private String message2;
	private String message3;

	public String getAppMasterPlanName() {
		return appMasterPlanName;
	}

	public void setAppMasterPlanName(String appMasterPlanName) {
		this.appMasterPlanName = appMasterPlanName;
	}

	public String getLecturerName() {
		return lecturerName;
	}

	public void setLecturerName(String lecturerName) {
		this.lecturerName = lecturerName;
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

	public String getMessage1() {
		return message1;
	}

	public void setMessage1(String message1) {
		this.message1 = message1;
	}

	public String getMessage2() {
		return message2;
	}

	public void setMessage2(String message2) {
		this.message2 = message2;
	}

	public String getMessage3() {
		return message3;
	}

	public void setMessage3(String message3) {
		this.message3 = message3;
	}

}

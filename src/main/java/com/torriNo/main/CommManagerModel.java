/*
 * Plain data holder adding three string properties to BaseModel: a communication status, a user
 * name and a course name. Each is read and written only through a matching getter and setter.
 */
package com.torriNo.main;

import com.renrelin.frame.models.BaseModel;

public class CommManagerModel extends BaseModel {

	private String communicationStatues;
	private String userName;
	private String appCourseName;

	public String getCommunicationStatues() {
		return communicationStatues;
	}

	public void setCommunicationStatues(String communicationStatues) {
		this.communicationStatues = communicationStatues;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAppCourseName() {
		return appCourseName;
	}

	public void setAppCourseName(String appCourseName) {
		this.appCourseName = appCourseName;
	}

}

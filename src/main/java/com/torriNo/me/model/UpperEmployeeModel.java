/*
 * Holds a superior's user name and employee ID as strings, with plain getters and setters, on top
 * of BaseModel.
 */
package com.torriNo.me.model;

import com.renrelin.frame.models.BaseModel;

/**
 * 直属上级实体
 */
public class UpperEmployeeModel extends BaseModel {
    private String userName;
    private String employeeID;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }
}

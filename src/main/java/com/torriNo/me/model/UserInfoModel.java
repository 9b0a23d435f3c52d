/*
 * Holds the logged-in user's profile: avatar, names and login id, region, position, sex,
 * supervisor and superior's employee id, contact details, own employee id and three money amounts.
 * Every field is a String with a plain getter and setter, so nothing is checked or converted here,
 * and a field that was never set reads as null.
 */
package com.torriNo.me.model;

import com.renrelin.frame.models.BaseModel;

/**
 * 个人信息实体（登录用户）
 */
public class UserInfoModel extends BaseModel {
    /**
     * Accessor names follow the field names as written, so this field's pair is getUser_head and
     * setUser_head rather than a camel-case pair.
     */
    private String user_head;
    private String userName;
    private String loginId;
    private String areaName;
    private String areaId;
    private String position;
    private String sex;
    /**
     * supervisor and upperEmployeeId are separate fields, and setting one does not change the
     * other.
     */
    private String supervisor;
    private String mobilePhone;
    private String userMail;
    private String employeeId;
    private String upperEmployeeId;
    /**
     * The three money amounts are text, so any sum or comparison must parse them first. An empty
     * or non-numeric value is not rejected here.
     */
    private String unreleasedMoney;
    private String balance;
    private String withdrawMoney;

    public String getUser_head() {
        return user_head;
    }

    public void setUser_head(String user_head) {
        this.user_head = user_head;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getUserMail() {
        return userMail;
    }

    public void setUserMail(String userMail) {
        this.userMail = userMail;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getUpperEmployeeId() {
        return upperEmployeeId;
    }

    public void setUpperEmployeeId(String upperEmployeeId) {
        this.upperEmployeeId = upperEmployeeId;
    }

    public String getUnreleasedMoney() {
        return unreleasedMoney;
    }

    public void setUnreleasedMoney(String unreleasedMoney) {
        this.unreleasedMoney = unreleasedMoney;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getWithdrawMoney() {
        return withdrawMoney;
    }

    public void setWithdrawMoney(String withdrawMoney) {
        this.withdrawMoney = withdrawMoney;
    }
}

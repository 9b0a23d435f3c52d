/*
 * Gson fills it by field name, so renaming a field changes which key it reads. The underscore pair
 * and the camel-case pair of id and name are separate fields, and setting one pair does not touch
 * the other.
 */
package com.torriNo.main;

import com.renrelin.frame.models.BaseModel;

/**
 * A user: the signed-in one (login reply, read with Gson and by ModelTask), a saved account name of
 * the local user table, or a row of the subordinate picker. Field names are the server's JSON keys.
 */
public class UserModel extends BaseModel {
    private String user_id;
    private String user_name;
    /**
     * Write-only here: the class has a setter but no getter for it.
     */
    private String passWord;
    private String phone;
    private String email;
    private String idNumber;
    /**
     * Its accessors are isLecturer and setIsLecturer rather than get-style names.
     */
    private boolean isLecturer;
    /**
     * An int, not a boolean like isLecturer; the class does not check its values.
     */
    private int isAuthUser;
    /**
     * Stored and returned as given; nothing here checks or clears it.
     */
    private String token;
    /**
     * Kept as a String, not a boolean; the class does not interpret it.
     */
    private String isFirstLogin;
    /**
     * Separate from user_id, and setting either leaves the other unchanged; userName relates to
     * user_name the same way.
     */
    private String userId;
    private String userName;
    private String employeeID;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public boolean isLecturer() {
        return isLecturer;
    }

    public void setIsLecturer(boolean isLecturer) {
        this.isLecturer = isLecturer;
    }

    public int getIsAuthUser() {
        return isAuthUser;
    }

    public void setIsAuthUser(int isAuthUser) {
        this.isAuthUser = isAuthUser;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(String isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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

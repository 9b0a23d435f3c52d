/*
 * Sign-in summary: total students, count already signed, and one SignInObject per person. The
 * nested class is static, so entries can be created without an outer instance, and it adds
 * accessors over its public fields.
 */
package com.torriNo.clsRoomTraining.models;

import com.renrelin.frame.models.BaseModel;

import java.util.List;

public class SignInModel extends BaseModel{
    /**
     * Both counts are ints that default to 0 and are not checked against the list size.
     */
    public int allStudents;
    public int hasSignCount;
    public List<SignInObject> list;
    public static class SignInObject{
        public String employeeId;
        public String userName;
        /**
         * signInType is a string whose values are not checked here.
         */
        public String signInType;
        public String userHead;
        public String loginId;

        public String getEmployeeId() {
            return employeeId;
        }

        public void setEmployeeId(String employeeId) {
            this.employeeId = employeeId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getSignInType() {
            return signInType;
        }

        public void setSignInType(String signInType) {
            this.signInType = signInType;
        }

        public String getUserHead() {
            return userHead;
        }

        public void setUserHead(String userHead) {
            this.userHead = userHead;
        }

        public String getLoginId() {
            return loginId;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }
    }
}

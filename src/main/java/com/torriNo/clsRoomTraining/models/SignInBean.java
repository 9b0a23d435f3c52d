/*
 * Sign-in summary with total and signed counts plus a list of per-person entries. It has the same
 * shape as SignInModel, but with bare public fields.
 */
package com.torriNo.clsRoomTraining.models;

import com.renrelin.frame.models.BaseModel;

import java.util.List;

public class SignInBean extends BaseModel{
    public int allStudents;
    public int hasSignCount;
    public List<SignInObject> list;
    public static class SignInObject{
        public String employeeId;
        public String userName;
        public String signInType;
        public String userHead;
        public String loginId;
    }
}

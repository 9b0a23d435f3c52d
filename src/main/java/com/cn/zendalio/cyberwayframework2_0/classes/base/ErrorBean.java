/*
 * Plain holder for a failed request's error code and message, passed to INetWorkAbstract.onFalue
 * and returned by JSONFilter.filterErr.
 */
package com.cn.zendalio.cyberwayframework2_0.classes.base;

/**
 * 请求失败: 服务器的 err_code/err_msg 或框架的错误代码
 */
public class ErrorBean {

    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

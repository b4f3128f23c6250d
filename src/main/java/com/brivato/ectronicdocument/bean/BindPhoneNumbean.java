/*
 * Reply to a new-number binding request, filled by Gson from the server's JSON: a success flag and
 * an error message.
 */
package com.brivato.ectronicdocument.bean;

/**
 * 绑定新手机号码返回的数据
 */
public class BindPhoneNumbean {
    private boolean success;
    private String errorMsg;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}

/*
 * Reply to a send-code request, filled by Gson: a success flag and the message that gets toasted.
 */
package com.brivato.ectronicdocument.bean;

/**
 * 发送短信验证码返回的数据
 */
public class SendMSMBean {
    private boolean success;
    private String errorMsg;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}

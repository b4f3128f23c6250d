package com.brivato.ectronicdocument.config;

/**
 * 请求参数
 */
public class RequestCodeInfo {
    //语言
    public static final String Lan = "zh-CN";
}

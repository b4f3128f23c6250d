/*
 * Server addresses. The root is read once at class initialization, so board.url must be set before
 * this class is first used.
 */
package com.brivato.ectronicdocument.config;

/**
 * 服务器地址：根地址取系统属性 board.url，没有时用正式服务器
 */
public class RequeURLs {
    public static final String RootURL = System.getProperty("board.url", "https://www.board.example");
    //接口地址
    public static final String InterfaceAddressURL = RootURL + "/ElBoard/Interface";
}

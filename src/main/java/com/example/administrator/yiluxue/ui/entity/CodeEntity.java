/*
 * Wraps the reply to a verification-code request. Only Data has a getter; StatusCode and Info can
 * be seen only through toString.
 */
package com.example.administrator.yiluxue.ui.entity;

/**
 * 发送验证码的返回，Data 为验证码
 */
public class CodeEntity {
    private int StatusCode;
    private String Info;
    private String Data;

    public String getData() {
        return Data;
    }

    @Override
    public String toString() {
        return "CodeEntity{StatusCode=" + StatusCode + ", Info='" + Info + "', Data='" + Data + "'}";
    }
}

/*
 * Carries a single string in Data and returns it unchanged, with no decoding here.
 */
package com.example.administrator.yiluxue.ui.entity;

/**
 * 证书：Data 为 Base64 的图片
 */
public class CertificateInfo {
    private String Data;

    public String getData() {
        return Data;
    }
}

/*
 * Pairs a province code with its display name, both exposed through getters only.
 */
package com.example.administrator.yiluxue.ui.entity;

/**
 * 省
 */
public class ProviceInfo {
    private int i_provinceCode;
    private String s_provinceName;

    public int getI_provinceCode() {
        return i_provinceCode;
    }

    public String getS_provinceName() {
        return s_provinceName;
    }
}

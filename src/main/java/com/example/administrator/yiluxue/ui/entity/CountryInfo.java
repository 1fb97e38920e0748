/*
 * Pairs a county or district code with its display name, both read-only through getters.
 */
package com.example.administrator.yiluxue.ui.entity;

/**
 * 县（区）
 */
public class CountryInfo {
    private int i_areaCode;
    private String s_areaName;

    public int getI_areaCode() {
        return i_areaCode;
    }

    public String getS_areaName() {
        return s_areaName;
    }
}

/*
 * Pairs a city code with its display name, both exposed through getters only.
 */
package com.example.administrator.yiluxue.ui.entity;

/**
 * 市
 */
public class CityInfo {
    private int i_cityCode;
    private String s_cityName;

    public int getI_cityCode() {
        return i_cityCode;
    }

    public String getS_cityName() {
        return s_cityName;
    }
}

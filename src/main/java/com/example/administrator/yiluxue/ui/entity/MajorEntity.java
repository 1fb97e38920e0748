/*
 * Holds the list of majors in Data. StatusCode and Info have no getters and appear only in
 * toString, which prints each entry through DataBean.toString.
 */
package com.example.administrator.yiluxue.ui.entity;

import java.util.List;

/**
 * 专业列表
 */
public class MajorEntity {
    private int StatusCode;
    private String Info;
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    @Override
    public String toString() {
        return "MajorEntity{StatusCode=" + StatusCode + ", Info='" + Info + "', Data=" + Data + "}";
    }

    public static class DataBean {
        private int i_majorId;
        private String s_showName;

        public int getI_majorId() {
            return i_majorId;
        }

        public String getS_showName() {
            return s_showName;
        }

        /**
         * Formats one entry as its id and display name for the outer list's toString.
         */
        @Override
        public String toString() {
            return "DataBean{i_majorId=" + i_majorId + ", s_showName='" + s_showName + "'}";
        }
    }
}

/*
 * Lists purchased courses in Data, each reduced to an id and s_courseName, both read-only.
 */
package com.example.administrator.yiluxue.ui.entity;

import java.util.List;

/**
 * 已购买的课程
 */
public class MyClassInfo {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        /** 课程 id */
        private int id;
        private String s_courseName;

        public int getId() {
            return id;
        }

        public String getS_courseName() {
            return s_courseName;
        }
    }
}

/*
 * Holds withdrawal records in Data. Each record keeps amount, time and status as the strings
 * received, with no conversion.
 */
package com.example.administrator.yiluxue.ui.entity;

import java.util.List;

/**
 * 提现记录
 */
public class TiXianListInfo {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private String cash;
        private String atime;
        private String status;

        public String getCash() {
            return cash;
        }

        public String getAtime() {
            return atime;
        }

        public String getStatus() {
            return status;
        }
    }
}

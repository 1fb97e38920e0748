/*
 * Holds pay-on-behalf requests in Data. Every field of an entry, including total and applytime, is
 * a String, so any arithmetic or date handling needs parsing first.
 */
package com.example.administrator.yiluxue.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 好友的代付请求
 */
public class DaifuListInfo {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * Serializable, so one request can be put into an Intent extra.
     */
    public static class DataBean implements Serializable {
        private String username;
        private String code;
        private String applytime;
        private String total;

        public String getUsername() {
            return username;
        }

        public String getCode() {
            return code;
        }

        public String getApplytime() {
            return applytime;
        }

        public String getTotal() {
            return total;
        }
    }
}

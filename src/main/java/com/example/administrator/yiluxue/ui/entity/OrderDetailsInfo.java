/*
 * Wraps order details as Data, which holds proInfo, the list of purchased items.
 */
package com.example.administrator.yiluxue.ui.entity;

import java.util.List;

/**
 * 订单详情：所购课程
 */
public class OrderDetailsInfo {
    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public static class DataBean {
        private List<ProInfoBean> proInfo;

        public List<ProInfoBean> getProInfo() {
            return proInfo;
        }

        /**
         * Both name and price are strings, so summing prices needs parsing first.
         */
        public static class ProInfoBean {
            private String name;
            private String price;

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}

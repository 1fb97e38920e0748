/*
 * Holds the order list in Data. Each entry carries payment method, order code, creation time,
 * status name, consignee, shipping status and total, all strings with no conversion here.
 */
package com.example.administrator.yiluxue.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表
 */
public class OrderListInfo {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * Serializable, so a single order can be put into an Intent extra.
     */
    public static class DataBean implements Serializable {
        private String paymethod;
        private String code;
        private String ctime;
        private String statusname;
        private String consignee;
        private String sendStatus;
        private String total;

        public String getPaymethod() {
            return paymethod;
        }

        public String getCode() {
            return code;
        }

        public String getCtime() {
            return ctime;
        }

        public String getStatusname() {
            return statusname;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getSendStatus() {
            return sendStatus;
        }

        public String getTotal() {
            return total;
        }
    }
}

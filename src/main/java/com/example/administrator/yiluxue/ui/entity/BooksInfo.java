/*
 * Holds one list of books in Data. Each DataBean carries read-only catalogue fields plus
 * shopCount, the only mutable field, which BooksFragment raises and lowers as the user picks
 * quantities.
 */
package com.example.administrator.yiluxue.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 图书列表；shopCount 是本地选中的数量
 */
public class BooksInfo {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * Serializable because BooksFragment puts a whole DataBean into the Intent for
     * BooksDetailActivity under the key "data".
     */
    public static class DataBean implements Serializable {
        private int t_id;
        private String t_Name;
        private String t_author;
        private String t_press;
        private String t_time;
        private double t_price;
        private String t_ImgUrl;
        private String t_remark;
        /**
         * Defaults to 0 until setShopCount is called. BooksFragment never sets it below 0, because
         * a minus click at 0 is rejected before the setter runs.
         */
        private int shopCount;

        public int getT_id() {
            return t_id;
        }

        public String getT_Name() {
            return t_Name;
        }

        public String getT_author() {
            return t_author;
        }

        public String getT_press() {
            return t_press;
        }

        public String getT_time() {
            return t_time;
        }

        public double getT_price() {
            return t_price;
        }

        public String getT_ImgUrl() {
            return t_ImgUrl;
        }

        public String getT_remark() {
            return t_remark;
        }

        public int getShopCount() {
            return shopCount;
        }

        public void setShopCount(int shopCount) {
            this.shopCount = shopCount;
        }
    }
}

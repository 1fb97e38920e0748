/*
 * Holds one page of messages in Data, with the number of pages in TotalPage. Each message's title,
 * description and ctime are kept as strings.
 */
package com.example.administrator.yiluxue.ui.entity;

import java.util.List;

/**
 * 消息列表的一页（TotalPage 为总页数）
 */
public class MessageInfo {
    private int TotalPage;
    private List<DataBean> Data;

    public int getTotalPage() {
        return TotalPage;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private String title;
        private String description;
        private String ctime;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCtime() {
            return ctime;
        }
    }
}

/*
 * Bundles one course in Data with its lessons in list. ClassPeriodFragment shows ListBean rows and
 * builds download tasks from them, copying i_id, s_className, s_videoPath, i_isfirst and
 * i_lasttime into TaskList. setI_isfirst is the only mutator in the file: it flips a lesson to
 * finished when a "changes" event names it.
 */
package com.example.administrator.yiluxue.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 课程资源：课程（Data）和它的课时（list，含用户的学习进度）
 */
public class ClassResourceInfo {
    private DataBean Data;
    private List<ListBean> list;

    public DataBean getData() {
        return Data;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Serializable, so the course can travel in an Intent or Bundle extra.
     */
    public static class DataBean implements Serializable {
        private int i_id;
        private String s_courseName;
        private int i_classesNum;
        private int i_isBuy;
        private double d_price;
        private int i_incenter;
        private String s_description;
        private String s_edescription;
        private String s_phoneImg;
        /** 试看时长（分钟） */
        private int i_timelength;

        public int getI_id() {
            return i_id;
        }

        public String getS_courseName() {
            return s_courseName;
        }

        public int getI_classesNum() {
            return i_classesNum;
        }

        public int getI_isBuy() {
            return i_isBuy;
        }

        public double getD_price() {
            return d_price;
        }

        public int getI_incenter() {
            return i_incenter;
        }

        public String getS_description() {
            return s_description;
        }

        public String getS_edescription() {
            return s_edescription;
        }

        public String getS_phoneImg() {
            return s_phoneImg;
        }

        public int getI_timelength() {
            return i_timelength;
        }

        @Override
        public String toString() {
            // Prints only id, name and price, so the other course fields never show in logs built
            // from it.
            return "DataBean{i_id=" + i_id + ", s_courseName='" + s_courseName + "', d_price=" + d_price + "}";
        }
    }

    /**
     * Not Serializable, unlike DataBean, so a single ListBean cannot be put into an Intent extra
     * as a Serializable.
     */
    public static class ListBean {
        private int i_id;
        private int i_numbers;
        private String s_className;
        private String s_videoPath;
        /** 1 已看完，0 未看完 */
        private int i_isfirst;
        /**
         * A long despite its i_ prefix. ClassPeriodFragment copies it unchanged into
         * TaskList.lasttime, which is also a long column.
         */
        private long i_lasttime;
        private int i_clrId;

        public int getI_id() {
            return i_id;
        }

        public int getI_numbers() {
            return i_numbers;
        }

        public String getS_className() {
            return s_className;
        }

        public String getS_videoPath() {
            return s_videoPath;
        }

        public int getI_isfirst() {
            return i_isfirst;
        }

        /**
         * ClassPeriodFragment calls this with 1 when a "changes" event carries this lesson's
         * position, after which its row reads "已学完".
         */
        public void setI_isfirst(int i_isfirst) {
            this.i_isfirst = i_isfirst;
        }

        public long getI_lasttime() {
            return i_lasttime;
        }

        public int getI_clrId() {
            return i_clrId;
        }
    }
}

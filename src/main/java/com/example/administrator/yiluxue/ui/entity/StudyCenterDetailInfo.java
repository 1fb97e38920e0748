/*
 * Holds one page of the courses chosen within a training in Data, with pagecount giving the number
 * of pages. Each entry carries the course id, name, category code and three int progress values.
 */
package com.example.administrator.yiluxue.ui.entity;

import java.util.List;

/**
 * 培训里用户所选的课程及学习进度（分页）
 */
public class StudyCenterDetailInfo {
    private List<DataBean> Data;
    private int pagecount;

    public List<DataBean> getData() {
        return Data;
    }

    public int getPagecount() {
        return pagecount;
    }

    public static class DataBean {
        private int i_id;
        private String s_courseName;
        /** 课程类别（1专业课，2必修课，3选修课） */
        private int i_ctype;
        private int i_classhournum;
        private int i_learningClassCount;
        private int i_learningProgress;

        public int getI_id() {
            return i_id;
        }

        public String getS_courseName() {
            return s_courseName;
        }

        public int getI_ctype() {
            return i_ctype;
        }

        public int getI_classhournum() {
            return i_classhournum;
        }

        public int getI_learningClassCount() {
            return i_learningClassCount;
        }

        public int getI_learningProgress() {
            return i_learningProgress;
        }

        /**
         * Prints id, name and category only and leaves the progress values out.
         */
        @Override
        public String toString() {
            return "DataBean{i_id=" + i_id + ", s_courseName='" + s_courseName + "', i_ctype=" + i_ctype + "}";
        }
    }
}

/*
 * Lists the user's trainings in Data. Each entry mixes typed values (int flags and state, double
 * progress) with three string settings. Those settings, selIsHanging, setHangningTime and
 * selIsCheat, share their names with the argument keys that ClassPeriodFragment copies into
 * TaskList.isHang, hangTime and isCheat.
 */
package com.example.administrator.yiluxue.ui.entity;

import java.util.List;

/**
 * 学习中心：用户的培训列表
 */
public class StudyCenterInfo {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private int i_id;
        private String s_name;
        /** 开始时间（时间戳） */
        private String s_stime;
        /** 距离结束的天数 */
        private String s_etime;
        /** 距离报名结束的天数，空为不限 */
        private String s_signupETime;
        private int i_selClassNum;
        private int i_examSettings;
        private int i_isPrintCert;
        private int i_isqualified;
        private int i_state;
        /**
         * A double, unlike the int i_learningProgress in StudyCenterDetailInfo, so fractional
         * progress is kept here.
         */
        private double f_Learning_Progress;
        private String selIsHanging;
        private String setHangningTime;
        private String selIsCheat;

        public int getI_id() {
            return i_id;
        }

        public String getS_name() {
            return s_name;
        }

        public String getS_stime() {
            return s_stime;
        }

        public String getS_etime() {
            return s_etime;
        }

        public String getS_signupETime() {
            return s_signupETime;
        }

        public int getI_selClassNum() {
            return i_selClassNum;
        }

        public int getI_examSettings() {
            return i_examSettings;
        }

        public int getI_isPrintCert() {
            return i_isPrintCert;
        }

        public int getI_isqualified() {
            return i_isqualified;
        }

        public int getI_state() {
            return i_state;
        }

        public double getF_Learning_Progress() {
            return f_Learning_Progress;
        }

        public String getSelIsHanging() {
            return selIsHanging;
        }

        public String getSetHangningTime() {
            return setHangningTime;
        }

        public String getSelIsCheat() {
            return selIsCheat;
        }
    }
}

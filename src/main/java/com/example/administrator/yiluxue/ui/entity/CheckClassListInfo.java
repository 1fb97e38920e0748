/*
 * DataBean describes one selectable course by name, class count and category code. The check flag
 * is the only field with a setter, so it is the one value callers toggle.
 */
package com.example.administrator.yiluxue.ui.entity;

/**
 * 可选的课程（带选中标记）
 */
public class CheckClassListInfo {

    public static class DataBean {
        private String s_courseName;
        private int i_classesNum;
        /** 课程类别（1专业课，2必修课，3选修课） */
        private int i_ctype;
        /**
         * Starts false and changes only through setCheck.
         */
        private boolean check;

        public String getS_courseName() {
            return s_courseName;
        }

        public int getI_classesNum() {
            return i_classesNum;
        }

        public int getI_ctype() {
            return i_ctype;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}

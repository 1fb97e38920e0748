/*
 * Holds one page of saved courses, with currentPage and totalPage for paging. Each entry keeps two
 * ids, id for the saved record and cid for the course, plus a transient delete flag that is local
 * editing state.
 */
package com.example.administrator.yiluxue.ui.entity;

import java.util.List;

/**
 * 收藏的课程（分页）
 */
public class MyCollectionInfo {
    private List<DataBean> Data;
    private int currentPage;
    private int totalPage;

    public List<DataBean> getData() {
        return Data;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public static class DataBean {
        /** 收藏 id */
        private int id;
        private int cid;
        private String s_courseName;
        /** 编辑时是否选中删除 */
        private transient boolean delete;

        public int getId() {
            return id;
        }

        public int getCid() {
            return cid;
        }

        public String getS_courseName() {
            return s_courseName;
        }

        public boolean isDelete() {
            return delete;
        }

        /**
         * Toggled while editing. The field is transient, so Java serialization and serializers
         * that honour that modifier skip it, and a rebuilt entry starts unselected.
         */
        public void setDelete(boolean delete) {
            this.delete = delete;
        }
    }
}

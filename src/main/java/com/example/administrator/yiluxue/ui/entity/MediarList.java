/*
 * Maps one row of the local "mediar" table through xUtils annotations, one row per lesson of study
 * progress. Fields are public and are read and written directly; id is generated by the database
 * on insert.
 */
package com.example.administrator.yiluxue.ui.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地学习记录（一节课一行）
 */
@Table(name = "mediar")
public class MediarList {
    @Column(name = "id", isId = true, autoGen = true)
    public int id;
    @Column(name = "cid")
    public String cid;
    @Column(name = "classesid")
    public String classesid;
    @Column(name = "tid")
    public String tid;
    @Column(name = "idTag")
    public String idTag;
    @Column(name = "lasttime")
    public long lasttime;
    /**
     * The Java field isUpdate is stored under the column name isupdate, so queries must use the
     * lower-case column name.
     */
    @Column(name = "isupdate")
    public int isUpdate;
    @Column(name = "isComplete")
    public int isComplete;

    @Override
    public String toString() {
        return "MediarList{cid='" + cid + "', classesid='" + classesid + "', lasttime=" + lasttime
                + ", isUpdate=" + isUpdate + ", isComplete=" + isComplete + "}";
    }
}

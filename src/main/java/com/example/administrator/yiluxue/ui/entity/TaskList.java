/*
 * Maps one row of the local "task" table, one download task per lesson, saved through xUtils.
 * ClassPeriodFragment fills it and sets state to 0. The class is Serializable, so a task can be
 * put into an Intent extra. Fields are public and written directly, and id is generated on insert.
 */
package com.example.administrator.yiluxue.ui.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 视频下载任务（一节课一行）
 */
@Table(name = "task")
public class TaskList implements Serializable {
    @Column(name = "id", isId = true, autoGen = true)
    public int id;
    @Column(name = "cid")
    public String cid;
    /** 列名带尾部空格，查询都这样写 */
    @Column(name = "classesid ")
    public String classesid;
    @Column(name = "name")
    public String name;
    @Column(name = "subName")
    public String subName;
    @Column(name = "author")
    public String author;
    @Column(name = "videoId")
    public String videoId;
    @Column(name = "idTag")
    public String idTag;
    @Column(name = "tid")
    public String tid;
    @Column(name = "isHang")
    public String isHang;
    @Column(name = "hangTime")
    public String hangTime;
    @Column(name = "isCheat")
    public String isCheat;
    @Column(name = "isFirst")
    public int isFirst;
    @Column(name = "lasttime")
    public long lasttime;
    @Column(name = "state")
    public int state;
    /**
     * Stored as a boolean column. Tasks created by ClassPeriodFragment never set it, so they start
     * false.
     */
    @Column(name = "isDownload")
    public boolean isDownload;
    /** 编辑时是否选中删除（不存库） */
    public boolean delete;

    @Override
    public String toString() {
        return "TaskList{id=" + id + ", cid='" + cid + "', classesid='" + classesid + "', subName='" + subName
                + "', state=" + state + ", isDownload=" + isDownload + "}";
    }
}

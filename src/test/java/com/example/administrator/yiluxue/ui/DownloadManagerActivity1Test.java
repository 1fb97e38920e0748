/*
 * Saves finished download tasks for two users straight into the database. It checks that user 1's
 * download manager shows one row per course, in order. It also checks that a row opens only that
 * course's periods for that user.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.*;

import android.widget.ListView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.utils.IdTagEncoder;

import org.junit.Test;

public class DownloadManagerActivity1Test extends DownloadTest {

    /**
     * State 100 marks a task as finished, the value allDownloaded() in DownloadTest looks for;
     * videoId uses the download path for the period.
     */
    private static void save(String uid, String cid, String name, String period) throws Exception {
        TaskList task = new TaskList();
        task.idTag = IdTagEncoder.encode(uid);
        task.cid = cid;
        task.name = name;
        task.classesid = period;
        task.videoId = "/download/v" + period + ".mp4";
        task.state = 100;
        db().save(task);
    }

    @Test
    public void oneRowPerCourseOfThisUserOpensItsPeriods() throws Exception {
        save("1", "1", "内科常见病诊疗", "11");
        save("1", "1", "内科常见病诊疗", "12");
        save("1", "2", "急诊急救技能", "21");
        save("2", "1", "内科常见病诊疗", "13");
        save("2", "3", "医学伦理", "31");
        click(startLoggedIn(), R.id.home_download);
        ListView courses = (ListView) follow(DownloadManagerActivity1.class).findViewById(R.id.download_list);
        // Of the five tasks, three belong to user 1 across courses 1 and 2, which gives two rows;
        // user 2's tasks don't show.
        assertEquals(2, courses.getAdapter().getCount());
        assertEquals("急诊急救技能", text(row(courses, 1), R.id.tv_download_name));

        tapRow(courses, 0);
        ListView periods = (ListView) follow(DownloadDetailsActivity.class).findViewById(R.id.my_listview);
        // Course 1 has periods 11 and 12 for user 1; period 13 belongs to user 2 and is left out.
        assertEquals(2, periods.getAdapter().getCount());
        assertEquals("11", ((TaskList) periods.getAdapter().getItem(0)).classesid);
    }
}

/*
 * Follows a training into its course detail screen and checks the learned and total counts per
 * course type. It then watches those counts change after a course is played, and again after the
 * server gains selections that span two pages. counts joins three learned/total pairs of text
 * views, separated by spaces.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.administrator.yiluxue.R;
import com.google.gson.JsonParser;

import org.junit.Test;

public class StudyCenterDetails2ActivityTest extends StudyTest {

    private static String counts(StudyCenterDetails2Activity d) {
        return text(d, R.id.tv_selectZ_learnClassNum_tv) + text(d, R.id.tv_selectZ_totalClassNum_tv) + " "
                + text(d, R.id.tv_require_learnClassNum_tv) + text(d, R.id.tv_require_totalClassNum_tv) + " "
                + text(d, R.id.tv_selective_learnClassNum_tv) + text(d, R.id.tv_selective_totalClassNum_tv);
    }

    @Test
    public void coursesByTypeWithCountsAndProgressReloadedAfterTheCourse() throws Exception {
        tapRow(trainings(), 1);
        StudyCenterDetails2Activity detail = follow(StudyCenterDetails2Activity.class);
        ListView must = loaded(detail, R.id.class_muststudy_list);
        // Reads as 1 of 1, 0 of 3 and 0 of 1 for the three course types.
        assertEquals("11 03 01", counts(detail));
        assertEquals("学习进度：0%", text(row(must, 0), R.id.study_progress));
        tap(detail, R.id.img_guanbi);
        assertEquals(View.GONE, detail.findViewById(R.id.welcome_layout).getVisibility());

        tapRow(must, 0);
        ClassResourceActivity course = followPortrait(ClassResourceActivity.class);
        MyGsyVideoPlayer player = (MyGsyVideoPlayer) course.findViewById(R.id.myVideo);
        waitFor("playback", player::isInPlayingState);
        // Plays to the end (position equal to the 120000 ms duration) until the server's record
        // for course 11 has isFirst set to 1.
        player.playTo(120000, 120000);
        waitFor("the record on the server", () -> record(11) != null && record(11).get("isFirst").getAsInt() == 1);
        course.onBackPressed();
        // Back leaves with result code 8, which is delivered to the detail screen to make it
        // reload; the middle pair moves from 0 of 3 to 1 of 3.
        assertEquals(8, shadowOf(course).getResultCode());
        shadowOf(detail).receiveResult(new Intent(detail, ClassResourceActivity.class), 8, null);
        waitFor("progress reloaded", () -> counts(detail).equals("11 13 01"));

        // Adds 28 type-3 selections for this user and training. A reload counts the first page
        // only (0 of 28), scrolling to the bottom adds the second page (0 of 29), and another
        // reload returns to the first page.
        for (int i = 0; i < 28; i++) server.table("selections").add(JsonParser.parseString("{uid:1,tid:2,cid:4,i_ctype:3}"));
        shadowOf(detail).receiveResult(new Intent(detail, ClassResourceActivity.class), 8, null);
        waitFor("the first page", () -> counts(detail).equals("11 13 028"));
        detail.onScrollToBottom(true);
        waitFor("counts of both pages", () -> counts(detail).equals("11 13 029"));
        shadowOf(detail).receiveResult(new Intent(detail, ClassResourceActivity.class), 8, null);
        waitFor("the first page again", () -> counts(detail).equals("11 13 028"));
    }
}

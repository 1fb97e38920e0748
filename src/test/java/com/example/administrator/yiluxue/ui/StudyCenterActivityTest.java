/*
 * Checks the study center's training list: each row's status image, button texts and countdowns,
 * and how the certificate and exam buttons refuse or open screens depending on the row's state.
 * Rows come from the test server through StudyTest's trainings and row helpers. The last step sets
 * a learning site on the server user and reloads the list.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.example.administrator.yiluxue.R;

import org.junit.Test;

public class StudyCenterActivityTest extends StudyTest {

    /**
     * Identifies the status image by the resource id that the row's background drawable was
     * created from, as recorded by its shadow.
     */
    private static int image(View row) {
        return shadowOf(row.findViewById(R.id.img_pic).getBackground()).getCreatedFromResId();
    }

    @Test
    public void rowsShowTheirStateAndTheButtonsCheckBeforeOpening() throws Exception {
        ListView list = trainings();
        assertEquals(5, list.getCount());
        // Rows 0 to 3 are the completed, learning, not-bought and ended trainings; row 4 is
        // counted but not inspected.
        View done = row(list, 0), learning = row(list, 1), notBought = row(list, 2), ended = row(list, 3);
        assertEquals(R.mipmap.img_yiwancheng, image(done));
        assertEquals("查看课程", text(done, R.id.btn_watchClass));
        assertTrue(text(done, R.id.tv_end_train).matches("距离培训结束：\\d+天"));
        assertEquals(R.mipmap.img_zaixue, image(learning));
        assertEquals("开始学习", text(learning, R.id.btn_watchClass));
        assertEquals(R.mipmap.img_weigoumai, image(notBought));
        assertEquals("报名结束", text(notBought, R.id.btn_watchClass));
        assertEquals(View.GONE, notBought.findViewById(R.id.btn_testCenter).getVisibility());
        assertEquals(R.mipmap.img_weiwancheng, image(ended));
        assertEquals("距离考试结束：已结束", text(ended, R.id.tv_end_test));

        tap(learning.findViewById(R.id.btn_watchCertificate));
        assertEquals("请先学习完全部课程", toast());
        tap(learning.findViewById(R.id.btn_testCenter));
        assertEquals("未学完课程不允许考试哦", toast());
        tap(ended.findViewById(R.id.btn_testCenter));
        assertEquals("考试已结束!", toast());
        tap(ended.findViewById(R.id.btn_watchCertificate));
        assertEquals("培训已结束，您未通过此课程", toast());
        // Only the completed row opens the exam and certificate screens, and each one receives
        // training id 1.
        tap(done.findViewById(R.id.btn_testCenter));
        assertEquals("1", follow(ClassofExamActivity.class).getIntent().getStringExtra("id"));
        tap(done.findViewById(R.id.btn_watchCertificate));
        assertEquals("1", follow(CertificateActivity.class).getIntent().getStringExtra("id"));

        // With a learning site set on the user, a freshly loaded list hides the first row's
        // certificate button.
        server.table("users").get(0).getAsJsonObject().addProperty("s_learningsite", "portal.training.example");
        assertEquals(View.GONE, row(trainings(), 0).findViewById(R.id.btn_watchCertificate).getVisibility());
    }
}

/*
 * Submits the fifth training row's exam three times with different answers and checks the score
 * and result text: 100 with the full-marks message, 60 passed, 40 not passed.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.example.administrator.yiluxue.R;

import org.junit.Test;

public class TestResultActivityTest extends StudyTest {

    private static String result(ListView trainings, int... choices) throws InterruptedException {
        // row(trainings, 4) builds the fifth row afresh each call, so every call opens a new exam
        // from the same list.
        TestResultActivity activity = submit(exam(row(trainings, 4)), choices);
        return text(activity, R.id.tv_score) + " " + text(activity, R.id.tv_result);
    }

    @Test
    public void scoreWithFullMarksPassedOrNotByThePassMark() throws Exception {
        ListView trainings = trainings();
        assertEquals("100 恭喜您！满分100分！", result(trainings, 1, 0, 2));
        assertEquals("60 通过", result(trainings, 0, 0, 2));
        assertEquals("40 未通过", result(trainings, 1, 1, 1));
    }
}

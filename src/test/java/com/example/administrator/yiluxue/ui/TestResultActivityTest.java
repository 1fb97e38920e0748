package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.example.administrator.yiluxue.R;

import org.junit.Test;
import org.robolectric.*;

public class TestResultActivityTest extends StudyTest {

    private static String result(int score) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestResultActivity.class)
                .putExtra("score", score).putExtra("markScore", 60).putExtra("sumScore", 100);
        TestResultActivity activity = Robolectric.buildActivity(TestResultActivity.class, intent).setup().get();
        return text(activity, R.id.tv_score) + " " + text(activity, R.id.tv_result);
    }

    @Test
    public void scoreWithFullMarksPassedOrNotByThePassMark() {
        assertEquals("100 恭喜您！满分100分！", result(100));
        assertEquals("60 通过", result(60));
        assertEquals("59 未通过", result(59));
    }
}

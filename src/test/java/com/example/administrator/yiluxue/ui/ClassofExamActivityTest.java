/*
 * Tests the exam screen opened from the fifth training row. The screen lists three questions with
 * radio choices. submit() with choice indexes returns the result screen, which shows the score the
 * server computed and stored in the enrolment. While the exam is failed, the certificate button
 * refuses with a toast. After a passing submission, a freshly loaded study center list opens the
 * certificate for training 5.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.example.administrator.yiluxue.R;
import com.google.gson.JsonObject;

import org.junit.Test;

public class ClassofExamActivityTest extends StudyTest {

    /**
     * server.find returns the enrolments row whose tid matches; it is read after submission to see
     * what the server stored.
     */
    private JsonObject enrolment(int tid) {
        return server.find("enrolments", "tid", tid);
    }

    @Test
    public void examShowsTheQuestionsAndTheServersScore() throws Exception {
        ListView list = trainings();
        ClassofExamActivity exam = exam(row(list, 4));
        ViewGroup questions = (ViewGroup) exam.findViewById(R.id.layout_questions);
        assertEquals(3, questions.getChildCount());
        assertEquals("2. 患者的隐私应当", text(questions.getChildAt(1), R.id.tv_question));
        assertEquals("公开讨论", ((RadioButton) ((ViewGroup) questions.getChildAt(1).findViewById(R.id.rg_choices)).getChildAt(1)).getText().toString());

        // Choices 1, 1, 1 are zero-based, one per question. This set scores 40 and fails, stored
        // as score 40 and i_isqualified 0.
        TestResultActivity result = submit(exam, 1, 1, 1);
        assertTrue(exam.isFinishing());
        assertEquals("40 未通过", text(result, R.id.tv_score) + " " + text(result, R.id.tv_result));
        assertEquals(40, enrolment(5).get("score").getAsInt());
        assertEquals(0, enrolment(5).get("i_isqualified").getAsInt());
        tap(result, R.id.btn_test);
        assertTrue(result.isFinishing());
    }

    @Test
    public void passingTheExamOpensTheCertificate() throws Exception {
        HomeActivity home = startLoggedIn();
        click(home, R.id.home_studycenter);
        ListView list = loaded(follow(StudyCenterActivity.class), R.id.list_train);
        tap(row(list, 4).findViewById(R.id.btn_watchCertificate));
        assertEquals("请先通过考试", toast());
        // Choices 1, 0, 2 pass; the list is loaded again below so the row reflects the new result.
        submit(exam(row(list, 4)), 1, 0, 2);

        click(home, R.id.home_studycenter);
        list = loaded(follow(StudyCenterActivity.class), R.id.list_train);
        tap(row(list, 4).findViewById(R.id.btn_watchCertificate));
        assertEquals("5", follow(CertificateActivity.class).getIntent().getStringExtra("id"));
    }
}

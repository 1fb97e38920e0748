/*
 * Helpers that walk the study screens in Robolectric tests. trainings() opens the study center
 * from the home screen through the inherited startLoggedIn and waits for its list, exam() opens a
 * row's exam once its questions are laid out, and submit() picks one choice per question, hands
 * the paper in and returns the result screen. Taps first wait out xUtils' click debounce, the text
 * helpers read TextViews by id, and record() looks up user 1's row in the server's records table.
 * After each test the EventBus listener map is emptied, so screens of one test never receive
 * another test's events.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.example.administrator.yiluxue.*;
import com.example.administrator.yiluxue.utils.EventBus;
import com.google.gson.*;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;
import org.xutils.x;

/** Steps shared by the study screens' tests. */
public abstract class StudyTest extends AppTest {

    /** Screens of earlier tests stay registered with the process-wide EventBus. */
    @After
    public void clearEvents() throws Exception {
        // Reads the private listeners field by reflection; if that field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails in teardown.
        Field listeners = EventBus.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Map<?, ?>) listeners.get(EventBus.getInstance())).clear();
    }

    /** The app's database. */
    protected static DbManager db() {
        // Built from the application's own DaoConfig, so tests read the same tables the app wrote;
        // the cast requires the Robolectric application to be a MyApplication.
        return x.getDb(((MyApplication) RuntimeEnvironment.getApplication()).getDaoConfig());
    }

    /** Robolectric does not apply the manifest's screenOrientation. */
    protected static <T extends Activity> T followPortrait(Class<T> cls) throws InterruptedException {
        T activity = follow(cls);
        // Requested only after follow returns, so whatever the activity did before this line ran
        // in the default orientation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return activity;
    }

    /** xUtils drops an @Event click within 300 ms of the one before. */
    protected static void tap(View view) throws InterruptedException {
        // 310 ms clears the 300 ms window even when the previous click happened just before, at
        // the cost of about a third of a second per tap.
        Thread.sleep(310);
        // performClick returns true only when a click listener is attached, so tapping a view with
        // no handler fails the test here.
        assertTrue(view.performClick());
    }

    protected static void tap(Activity activity, int id) throws InterruptedException {
        tap(activity.findViewById(id));
    }

    /** The list once its data arrived. */
    protected static ListView loaded(Activity activity, int id) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(id);
        // A null adapter is taken to mean the data has not arrived yet; the lambda captures list,
        // so it must stay effectively final.
        waitFor("the list", () -> list.getAdapter() != null);
        return list;
    }

    /** The study center's trainings, from the start. */
    protected static ListView trainings() throws InterruptedException {
        // Reaches the study center through the home screen's button, and follow then supplies the
        // activity that click started.
        click(startLoggedIn(), R.id.home_studycenter);
        return loaded(follow(StudyCenterActivity.class), R.id.list_train);
    }

    /** The exam of a trainings row, once its questions show. */
    protected static ClassofExamActivity exam(View row) throws InterruptedException {
        // Goes through tap, so the 300 ms debounce is waited out before the row's exam button is
        // clicked.
        tap(row.findViewById(R.id.btn_testCenter));
        ClassofExamActivity exam = follow(ClassofExamActivity.class);
        // The paper counts as shown once layout_questions holds at least one child view.
        waitFor("the paper", () -> ((ViewGroup) exam.findViewById(R.id.layout_questions)).getChildCount() > 0);
        return exam;
    }

    /** Picks these choices, one a question in order, and hands the exam in. */
    protected static TestResultActivity submit(ClassofExamActivity exam, int... choices) throws InterruptedException {
        ViewGroup questions = (ViewGroup) exam.findViewById(R.id.layout_questions);
        // choices[i] is the index of the radio button within question i's rg_choices: submit(exam,
        // 1, 0, 2) picks the second option of the first question, the first of the second and the
        // third of the third. Questions past choices.length stay unanswered; more choices than
        // questions makes getChildAt return null and the click throw.
        for (int i = 0; i < choices.length; i++) {
            ((ViewGroup) questions.getChildAt(i).findViewById(R.id.rg_choices)).getChildAt(choices[i]).performClick();
        }
        click(exam, R.id.btn_submit);
        return follow(TestResultActivity.class);
    }

    protected static void tapRow(ListView list, int position) throws InterruptedException {
        // Waits like tap, so an item click right after another tap is not dropped by the 300 ms
        // window.
        Thread.sleep(310);
        // Passes the position as the row id as well, so a listener reading the id gets the
        // position.
        list.performItemClick(row(list, position), position, position);
    }

    protected static View row(ListView list, int position) {
        // Inflates a new view on every call because no convertView is passed, so the result is
        // never the row on screen and taps reach only listeners the adapter sets on this new view.
        return list.getAdapter().getView(position, null, list);
    }

    /** User 1's record of the period on the server. */
    protected JsonObject record(int period) {
        // Scans the whole records table; every row scanned must carry numeric uid and classid, or
        // get returns null or getAsInt throws. Returns null when user 1 has no record for that
        // period.
        for (JsonElement e : server.table("records")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("uid").getAsInt() == 1 && r.get("classid").getAsInt() == period) return r;
        }
        return null;
    }

    protected static String dialogMessage() {
        // A dialog without a dialog_message view makes text() throw a NullPointerException.
        return text(dialog().getWindow().getDecorView(), R.id.dialog_message);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        // A missing id gives a NullPointerException here, and a view that is not a TextView a
        // ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

/*
 * Base for Robolectric tests that run the app against a stub API server. Each test starts a server
 * and points ApiClient at its URL through a system property. Teardown waits for the xUtils request
 * pool to drain, then clears activities, the property, the server, the database and two static
 * singletons so nothing carries into the next test. The helpers drive the UI as a person would:
 * waitFor and follow run the main looper while HTTP replies arrive from pool threads, and click
 * keeps taps far enough apart in real time.
 */
package com.example.administrator.yiluxue;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.ActivityNavigator;
import com.example.administrator.yiluxue.ui.HomeActivity;
import com.example.administrator.yiluxue.ui.LogInActivity;
import com.example.administrator.yiluxue.ui.PrefsHelper;
import com.example.administrator.yiluxue.utils.DownloadHelper;
import com.example.administrator.yiluxue.utils.IdTagEncoder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;
import org.xutils.x;

import stubserver.ApiServer;

/** Starts the server stand-in for each test and resets what outlives a Robolectric test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Set fresh by startServer before every test; subclasses query its stored rows, as server.find
     * does.
     */
    protected ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start(0);
        // ApiClient reads this property for its base URL, so it must be set before any activity
        // makes a request.
        System.setProperty(ApiClient.SERVER_PROPERTY, server.url());
    }

    @After
    public void stopServer() throws Exception {
        // replies still on their way would reach the next test's main looper: let them arrive in this one
        Field executor = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
        executor.setAccessible(true);
        // Reached by reflection on xUtils' private static executor, because requests still pending
        // there would deliver their replies on a later test's looper.
        ThreadPoolExecutor requests = ((PriorityExecutor) executor.get(null)).getThreadPoolExecutor();
        // At most 200 rounds of 10 ms of looper clock plus 10 ms of real sleep, about 2 seconds,
        // so a stuck request cannot hang teardown.
        for (int i = 0; i < 200 && (requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // A last idle delivers anything posted by the final request to finish.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityNavigator.finishAll();
        System.clearProperty(ApiClient.SERVER_PROPERTY);
        server.stop();
        // Closed before x.Ext.app is cleared, while the database can still be reached through the
        // application's config.
        x.getDb(((MyApplication) RuntimeEnvironment.getApplication()).getDaoConfig()).close();
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        // Clearing the static application lets xUtils take up the next test's fresh application.
        app.set(null, null);
        Field downloads = DownloadHelper.class.getDeclaredField("instance");
        downloads.setAccessible(true);
        // Cleared so the next test builds a new instance rather than reusing one tied to this
        // test's application.
        downloads.set(null, null);
    }

    /** Runs the main looper (10 ms of its clock a step) until the condition holds: HTTP replies arrive from a pool thread. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        boolean done = condition.getAsBoolean();
        // Up to 2000 rounds, about 20 seconds of real time; advancing the looper clock fires
        // posted delays, and the real sleep gives pool threads time to reply.
        for (int i = 0; i < 2000 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            done = condition.getAsBoolean();
        }
        // Fails and names the awaited condition rather than returning quietly.
        assertTrue("timed out waiting for " + what, done);
    }

    /** Opens the next activity started of that class, as the system would. */
    protected static <T extends Activity> T follow(Class<T> cls) throws InterruptedException {
        // A one-element array because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName() + " to start", () -> {
            Intent next;
            // Takes started intents off the queue one at a time; intents for other classes are
            // consumed and dropped, so a later follow for them will not find them.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        // Builds the activity from the recorded intent so it receives the same extras.
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }

    /** From the app's start with the saved credentials of seed user 1: login runs by itself and opens the home screen. */
    protected static HomeActivity startLoggedIn() throws InterruptedException {
        PrefsHelper.put("userCard", "110101199003070011");
        // The password is stored encoded, in the form the app reads it back.
        PrefsHelper.put("passWord", IdTagEncoder.encode("abc123"));
        launch(LogInActivity.class);
        return follow(HomeActivity.class);
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view; a person's taps are more than xUtils' 300 ms double-tap guard (real time) apart. */
    protected static void click(Activity activity, int id) throws InterruptedException {
        // The sleep is real time because the guard compares wall-clock times; 310 ms clears its
        // 300 ms.
        Thread.sleep(310);
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** Taps a row of a list, as click() does a view. */
    protected static void clickItem(AdapterView<?> list, int position) throws InterruptedException {
        Thread.sleep(310);
        // Passes no row view and uses the position as the id.
        list.performItemClick(null, position, position);
    }
}

/*
 * Shared steps for the download tests, acting as the system around the app's download service.
 * service() waits for the MyService that MyApplication has bound, and deliverStarts() passes
 * queued start intents to it. network() switches connectivity and broadcasts the change.
 * queueFromCourse() taps the download button of chosen periods of the first bought course, and
 * tasks() and allDownloaded() read TaskList rows from the database. Starts queued by those taps
 * reach the service only when deliverStarts() runs, so a test can choose the network first.
 */
package com.example.administrator.yiluxue.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.example.administrator.yiluxue.*;
import com.example.administrator.yiluxue.ui.entity.TaskList;

import java.util.*;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.xutils.ex.DbException;

/** Steps shared by the download tests. */
public abstract class DownloadTest extends StudyTest {

    protected static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** The download service that the host created and bound for MyApplication. */
    protected static MyService service() throws InterruptedException {
        waitFor("the download service", () -> app().service != null);
        return app().service;
    }

    /** Hands each start of MyService to the running service, as the system does. */
    protected static void deliverStarts() throws InterruptedException {
        // Robolectric records startService calls without running them, so each recorded intent is
        // handed over in order until none is left, always with startId 1.
        Intent start;
        while ((start = shadowOf(app()).getNextStartedService()) != null) service().onStartCommand(start, 0, 1);
    }

    /** Switches the network (-1 none, 0 mobile, 1 Wi-Fi) and broadcasts the change, as the system does. */
    protected static void network(int type) {
        // -1 gives no active network at all; any other value gives a connected network, Wi-Fi for
        // 1 and mobile otherwise.
        NetworkInfo info = type == -1 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type == 1 ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        // Receivers react to the broadcast; setting the network alone would go unnoticed.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the receivers before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the start: the bought course 1 with the periods of these rows queued for download; gives the home screen. */
    protected static HomeActivity queueFromCourse(int... rows) throws InterruptedException {
        HomeActivity home = startLoggedIn();
        click(home, R.id.home_myclass);
        tapRow(loaded(follow(MyClassActivity.class), R.id.listview), 0);
        ClassResourceActivity course = followPortrait(ClassResourceActivity.class);
        waitFor("the course", () -> course.periodList.size() > 0);
        tap(course, R.id.btn_classperiod_list);
        // A one-element array lets the lambda keep the list it finds, since a local the lambda
        // captures must be effectively final.
        ListView[] periods = new ListView[1];
        // The period list exists only after its page has been shown and filled, so the wait checks
        // the view, its adapter and the row count.
        waitFor("the periods", () -> (periods[0] = (ListView) course.findViewById(R.id.fragment_period_list)) != null
                && periods[0].getAdapter() != null && periods[0].getAdapter().getCount() > 0);
        for (int row : rows) tap(row(periods[0], row).findViewById(R.id.tv_period_download));
        return home;
    }

    protected static List<TaskList> tasks() throws DbException {
        List<TaskList> tasks = db().findAll(TaskList.class);
        // A null from findAll becomes an empty list, so callers can size it and loop over it
        // without checks.
        return tasks == null ? new ArrayList<>() : tasks;
    }

    protected static boolean allDownloaded() {
        try {
            // An empty task table counts as all downloaded.
            for (TaskList task : tasks()) if (task.state != 100) return false;
            return true;
        } catch (DbException e) {
            // Wrapping the checked DbException lets this be called where checked exceptions aren't
            // allowed, such as a lambda condition, and still fails the test.
            throw new AssertionError(e);
        }
    }
}

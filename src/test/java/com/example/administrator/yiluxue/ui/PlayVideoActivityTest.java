/*
 * Tests the video player screen. Each play() stores a downloaded task, builds PlayVideoActivity
 * with the extras the download screen passes, and returns the player. playTo drives the playback
 * position, drag imitates a seek, and waiting for server and database records checks what was
 * saved.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.example.administrator.yiluxue.*;
import com.example.administrator.yiluxue.ui.entity.*;
import com.example.administrator.yiluxue.utils.*;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

public class PlayVideoActivityTest extends StudyTest {
    private static final String URL = "http://127.0.0.1/download/v11.mp4";
    /**
     * Holds the activity built last, so a test can pause it or copy its intent. Each play()
     * replaces it.
     */
    private static ActivityController<PlayVideoActivity> controller;

    /** As the download screen starts it: period 11 of course 1 in training 2, downloaded by user 1. */
    private static MyGsyVideoPlayer play(int time, boolean first, String hang, String cheat) throws Exception {
        // The saved task has state 100 and the user's encoded tag, so the period counts as
        // downloaded for user 1.
        PrefsHelper.put("uid", "1");
        db().save(JsonUtils.fromJson("{classesid:'11',state:100,idTag:'" + IdTagEncoder.encode("1") + "'}", TaskList.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("time", time).putExtra("url", URL).putExtra("isFirst", first)
                .putExtra("classId", "11").putExtra("cid", "1").putExtra("lasttime", 30000L).putExtra("tid", "2")
                .putExtra("selIsHanging", hang).putExtra("setHangningTime", "1").putExtra("selIsCheat", cheat);
        controller = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        return (MyGsyVideoPlayer) controller.get().findViewById(R.id.video_player);
    }

    private static SeekBar bar(MyGsyVideoPlayer player) {
        // Walks the player's direct children until it finds a SeekBar. It relies on the player
        // having one.
        for (int i = 0; ; i++) {
            if (player.getChildAt(i) instanceof SeekBar) return (SeekBar) player.getChildAt(i);
        }
    }

    /**
     * Sets the bar's position, then reports the touch as released, which is the moment the player
     * reacts to a seek.
     */
    private static void drag(MyGsyVideoPlayer player, int progress) {
        bar(player).setProgress(progress);
        player.onStopTrackingTouch(bar(player));
    }

    @Test
    public void firstWatchPlaysTheLocalFileFromTheSavedPlaceCannotSkipAndSavesWhenDone() throws Exception {
        // A file named after the encoded URL in the external video folder makes the player use the
        // local path instead of the URL.
        File local = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("video"), IdTagEncoder.encode(URL) + ".mp4");
        assertTrue(local.createNewFile());
        // The stored record's position of 40000 takes precedence over the intent's lasttime of
        // 30000.
        db().save(JsonUtils.fromJson("{classesid:'11',lasttime:40000,idTag:'" + IdTagEncoder.encode("1") + "'}", MediarList.class));

        MyGsyVideoPlayer player = play(0, true, "0", "1");
        assertEquals(local.getPath(), player.getUrl());
        assertEquals(40000, player.getCurrentPositionWhenPlaying());
        assertFalse(bar(player).isEnabled());
        player.playTo(50000, 100000);
        // On a first viewing the seek to 80 is refused and the position stays at 50000.
        drag(player, 80);
        assertEquals("第一次观看不能拖动视频！", toast());
        assertEquals(50000, player.getCurrentPositionWhenPlaying());

        // Reaching the full duration finishes the screen, marks the task watched with isFirst 1,
        // and uploads the record.
        player.playTo(100000, 100000);
        assertTrue(((PlayVideoActivity) player.getContext()).isFinishing());
        assertEquals(1, db().selector(TaskList.class).findFirst().isFirst);
        waitFor("the record on the server", () -> record(11) != null);
        assertEquals("1 100000", record(11).get("isFirst") + " " + record(11).get("lasttime"));
    }

    @Test
    public void trialStopsAtItsLengthHangIntervalPausesAndAWatchedPeriodStartsOverFreely() throws Exception {
        // A time of 60000 sets the trial length. Playback continues at 30000 and stops when 60000
        // is reached.
        MyGsyVideoPlayer trial = play(60000, true, "0", "0");
        assertEquals(URL, trial.getUrl());
        trial.playTo(30000, 600000);
        assertTrue(trial.isInPlayingState());
        trial.playTo(60000, 600000);
        assertFalse(trial.isInPlayingState());
        assertEquals("试看结束，请购买课程观看", toast());

        // Copies the last intent but turns hanging on with an empty interval, and only creates the
        // activity.
        controller = Robolectric.buildActivity(PlayVideoActivity.class, new Intent(controller.getIntent()).putExtra("selIsHanging", "1")
                .putExtra("setHangningTime", "")).create(); // hanging on, no interval given
        // a task at a time, not idle(): a hang check due again at once would never let it return
        for (int i = 0; i < 9; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        boolean playing = ((MyGsyVideoPlayer) controller.get().findViewById(R.id.video_player)).isInPlayingState();
        controller.pause(); // drops such a check
        assertTrue(playing);

        MyGsyVideoPlayer hanging = play(0, true, "1", "0");
        // With an interval of "1", one minute of looper time pauses the player and shows the break
        // message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(hanging.isInPlayingState());
        assertEquals("休息时间到了", toast());

        // When the period is not a first viewing, playback starts at 0 despite the saved 30000,
        // and seeking is allowed.
        MyGsyVideoPlayer again = play(0, false, "0", "1");
        assertEquals(0, again.getCurrentPositionWhenPlaying());
        assertTrue(bar(again).isEnabled());
    }

    @Test
    public void aPeriodLeftInThePlayerResumesThereWithOneLocalRecord() throws Exception {
        server.table("periods").remove(0); // period 11: the server refuses its records
        play(0, true, "0", "1").playTo(45000, 100000);
        // Pausing uploads the position. The server refuses it, and the local record ends with
        // isUpdate 2.
        controller.pause();
        waitFor("the refused upload", () -> {
            try {
                return db().selector(MediarList.class).findFirst().isUpdate == 2;
            } catch (Exception e) {
                // The check is a lambda, so the database's checked exception is wrapped as an
                // unchecked one.
                throw new IllegalStateException(e);
            }
        });
        // A second play resumes at the refused position of 45000 and still leaves only one local
        // record.
        assertEquals(45000, play(0, true, "0", "1").getCurrentPositionWhenPlaying());
        controller.pause();
        assertEquals(1L, db().selector(MediarList.class).count());
    }
}

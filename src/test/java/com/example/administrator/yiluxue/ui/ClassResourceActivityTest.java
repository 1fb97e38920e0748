/*
 * Tests the course screen with its MyGsyVideoPlayer, introduction pager and period list. open()
 * starts the screen directly for user 1 with the given extras and waits until the course's periods
 * have loaded; other tests reach the screen from home. The tests cover a bought course that
 * resumes from a saved position and marks periods as watched. They also cover a paid course's
 * trial limit with its cart, try and buy actions. The last test checks the hang interval pausing
 * playback and the final period sending a record to the server.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.example.administrator.yiluxue.*;
import com.example.administrator.yiluxue.ui.entity.*;
import com.example.administrator.yiluxue.utils.*;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

public class ClassResourceActivityTest extends StudyTest {

    private static MyGsyVideoPlayer player(ClassResourceActivity course) {
        return (MyGsyVideoPlayer) course.findViewById(R.id.myVideo);
    }

    /** The text of the pager's current introduction page. */
    private static String page(ViewPager pager) {
        // getItem gives the fragment of the current page; its tv_introduce text is what the tests
        // compare for each tab.
        return text(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView(), R.id.tv_introduce);
    }

    /** The course screen opened with these extras by user 1. */
    private static ClassResourceActivity open(String... extras) throws Exception {
        PrefsHelper.put("uid", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassResourceActivity.class);
        // Extras are taken as name, value pairs, so the array must have an even length.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // setup() takes the activity through create and resume, so the course request is already
        // under way when waitFor starts polling.
        ClassResourceActivity course = Robolectric.buildActivity(ClassResourceActivity.class, intent).setup().get();
        waitFor("the course", () -> course.periodList.size() > 0);
        return course;
    }

    private static String started(ClassResourceActivity course) {
        // getNextStartedActivity consumes the recorded intent, which is why the tests peek at it
        // first when they need its extras.
        return shadowOf(course).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void boughtCoursePlaysAtOnceAndSwitchesPeriods() throws Exception {
        HomeActivity home = startLoggedIn();
        // A local MediarList row for period 11 of user 1 with lasttime 77000 is what makes
        // playback resume at 77000 ms, checked below.
        db().save(
                JsonUtils.fromJson("{classesid:'11',lasttime:77000,idTag:'" + IdTagEncoder.encode("1") + "'}", MediarList.class));
        click(home, R.id.home_myclass);
        tapRow(loaded(follow(MyClassActivity.class), R.id.listview), 0);
        ClassResourceActivity course = followPortrait(ClassResourceActivity.class);
        MyGsyVideoPlayer player = player(course);
        waitFor("playback", player::isInPlayingState);
        assertEquals("内科常见病诊疗 3 课时", text(course, R.id.class_titleTv) + " " + text(course, R.id.class_classCountTv));
        assertTrue(player.getUrl().endsWith("/download/v11.mp4"));
        assertEquals(77000, player.getCurrentPositionWhenPlaying());

        ViewPager pager = (ViewPager) course.findViewById(R.id.classResource_viewPager);
        assertEquals("临床医学专业课程", page(pager));
        tap(course, R.id.btn_class_des);
        assertEquals("常见内科疾病的诊断与治疗", page(pager));
        // Swiping the pager to page 0 must also select the first tab button, the reverse of
        // tapping a button to change the page.
        pager.setCurrentItem(0);
        assertTrue(course.findViewById(R.id.btn_professional_des).isSelected());
        tap(course, R.id.btn_classperiod_list);
        assertEquals(2, pager.getCurrentItem());
        ListView periods = (ListView) course.findViewById(R.id.fragment_period_list);
        // Tapping the third period while the first is unfinished is refused with a dialog.
        tapRow(periods, 2);
        assertEquals("您当前课时未看完！", dialogMessage());

        // Calling playTo(90000, 90000) plays a 90 s period to its end. That marks it watched
        // locally: the row shows it done and its isComplete becomes 1.
        player.playTo(90000, 90000);
        assertEquals("当前课时已学完，如需继续观看，请手动点击观看下一课时！", dialogMessage());
        assertEquals("已学完", text(row(periods, 0), R.id.tv_period_state));
        MediarList local = db().selector(MediarList.class).where("classesid", "=", "11").findFirst();
        assertEquals(1, local.isComplete);
        // Idling first lets any posted upload be sent, so the null record shows none was made for
        // a course opened outside a training.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no upload outside a training", record(11));
        tapRow(periods, 1);
        // Period 12 has no saved position, so it starts from 0.
        waitFor("the second period", () -> player.getUrl().endsWith("/download/v12.mp4") && player.isInPlayingState());
        assertEquals(0, player.getCurrentPositionWhenPlaying());
        tapRow(periods, 0); // back to the watched one: the second stays unfinished
        // Leaving an unfinished period for a watched one keeps its isComplete at 2 rather than 1.
        assertEquals(2, db().selector(MediarList.class).where("classesid", "=", "12").findFirst().isComplete);
    }

    @Test
    public void paidCourseAsksThenPlaysTheTrialAndOffersCartBuyAndTry() throws Exception {
        ClassResourceActivity course = open("id", "2");
        MyGsyVideoPlayer player = player(course);
        // An unbought course opens with a dialog, and the player stays stopped until the dialog's
        // positive button starts the trial.
        assertEquals("您还未购买 ！如需请您购买后进行完整观看。(点击试看按钮也可进行试看)", dialogMessage());
        assertFalse(player.isInPlayingState());
        tap(dialog().findViewById(R.id.dialog_positive));
        // With playTo(position, duration), the trial still plays at 30 s of a 600 s video and
        // stops with a toast at 60 s. The try button passes 60000 on as the time extra.
        player.playTo(30000, 600000);
        assertTrue(player.isInPlayingState());
        player.playTo(60000, 600000);
        assertFalse(player.isInPlayingState());
        assertEquals("试看结束，请购买课程观看", toast());

        click(course, R.id.btn_addCar);
        waitFor("the cart", () -> "加入购物车成功".equals(toast()));
        // A second add gets the already-in-cart toast from the server.
        click(course, R.id.btn_addCar);
        waitFor("the cart again", () -> "该课程已在购物车中".equals(toast()));
        click(course, R.id.btn_try);
        // The intent is peeked before started() consumes it, so its time and url extras can still
        // be read.
        Intent trial = shadowOf(course).peekNextStartedActivity();
        assertEquals(".ui.PlayVideoActivity", started(course));
        assertEquals(60000, trial.getIntExtra("time", 0));
        assertTrue(trial.getStringExtra("url").endsWith("/download/v21.mp4"));
        PlayVideoActivity watching = Robolectric.buildActivity(PlayVideoActivity.class, trial).setup().get();
        ((MyGsyVideoPlayer) watching.findViewById(R.id.video_player)).playTo(50000, 50000); // shorter than the trial
        // Playback ending at 50 s, before the 60 s trial limit, finishes the trial screen.
        assertTrue(watching.isFinishing());

        click(course, R.id.btn_buy);
        // Buying from the course screen first warns that study here records no hours. The positive
        // button opens order confirmation with the course as courseList; the negative button opens
        // the study center.
        assertEquals("课程资源里学习不记录学时哦！", dialogMessage());
        tap(dialog().findViewById(R.id.dialog_positive));
        Intent order = shadowOf(course).peekNextStartedActivity();
        assertEquals(".ui.ConfirmOrderActivity", started(course));
        assertEquals("急诊急救技能", ((ClassResourceInfo.DataBean) order.getSerializableExtra("courseList")).getS_courseName());
        click(course, R.id.btn_buy);
        tap(dialog().findViewById(R.id.dialog_negative));
        assertEquals(".ui.StudyCenterActivity", started(course));
    }

    @Test
    public void hangIntervalPausesAndTheLastPeriodEndsTheCourseOnTheServer() throws Exception {
        ActivityController<ClassResourceActivity> noInterval = Robolectric.buildActivity(ClassResourceActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ClassResourceActivity.class).putExtra("id", "2").putExtra("selIsHanging", "1")).setup();
        waitFor("the course", () -> noInterval.get().periodList.size() > 0);
        tap(dialog().findViewById(R.id.dialog_positive)); // its trial plays, hanging on with no interval given
        // a task at a time, not idle(): a hang check due again at once would never let it return
        for (int i = 0; i < 9; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        // With selIsHanging 1 but no setHangningTime, the trial is still playing after nine tasks
        // have run.
        boolean playing = player(noInterval.get()).isInPlayingState();
        noInterval.pause(); // drops such a check
        assertTrue(playing);

        // Course 4 is opened within training 2 with a hang time of 1, so one minute of looper time
        // pauses playback with a rest toast.
        ClassResourceActivity course = open("id", "4", "tid", "2", "selIsHanging", "1", "setHangningTime", "1", "selIsCheat", "1");
        MyGsyVideoPlayer player = player(course);
        assertTrue(player.isInPlayingState());
        // idleFor runs every task due within one simulated minute, the hang timer included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(player.isInPlayingState());
        assertEquals("休息时间到了", toast());

        player.onVideoResume();
        // Finishing the course's last period shows the all-done dialog. Because the course is
        // inside a training, it also sends a record for period 41 with tid 2 and isFirst 1.
        player.playTo(70000, 70000);
        assertEquals("当前课程已全部学完，谢谢观看！", dialogMessage());
        waitFor("the record on the server", () -> record(41) != null);
        assertEquals("2 1", record(41).get("tid") + " " + record(41).get("isFirst"));

        // Removing entry 6 of the periods table leaves course 4 without its period, and the screen
        // must still build its pages.
        server.table("periods").remove(6); // course 4 without its period
        ActivityController<ClassResourceActivity> empty;
        synchronized (server) { // paused before the course arrives
            // The reply reaches a paused screen, and after resume() the pager must still get an
            // adapter.
            empty = Robolectric.buildActivity(ClassResourceActivity.class, course.getIntent()).setup().pause();
        }
        ViewPager pages = (ViewPager) empty.resume().get().findViewById(R.id.classResource_viewPager);
        waitFor("the pages", () -> pages.getAdapter() != null);
    }
}

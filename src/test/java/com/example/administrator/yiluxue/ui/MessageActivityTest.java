/*
 * Tests the message list opened from the home screen. They cover paging on scroll,
 * pull-to-refresh, tapping a row, clearing the list, and the notice shown when loading fails.
 * Loads are asynchronous, so each step waits until the adapter count reaches the expected size.
 */
package com.example.administrator.yiluxue.ui;

import static com.example.administrator.yiluxue.ui.SettingActivityTest.aSecondLater;
import static com.example.administrator.yiluxue.ui.SettingActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.example.administrator.yiluxue.AppTest;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.ApiClient;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;

public class MessageActivityTest extends AppTest {

    /**
     * Selects the last row, runs the main looper for 100 ms so the selection settles, then hands
     * the activity's own scroll listener an idle state. That idle state is what asks for the next
     * page.
     */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static int count(ListView list) {
        // -1 means no adapter has been set yet, which keeps "not loaded" apart from an empty list.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void pagesRefreshesShowsAndClears() throws Exception {
        HomeActivity home = startLoggedIn();
        click(home, R.id.home_message);
        MessageActivity m = follow(MessageActivity.class);
        ListView list = (ListView) m.findViewById(R.id.my_listView);
        // The first page holds 30 rows and the second adds 5 to make 35. A third scroll finds
        // nothing more and only shows a toast.
        waitFor("first page", () -> count(list) == 30);
        scrollToEnd(list);
        waitFor("second page", () -> count(list) == 35);
        scrollToEnd(list);
        assertEquals("没有更多数据", toast());

        // The refresh listener is a private field of SwipeRefreshLayout, so reflection is used to
        // fire a refresh without a swipe gesture.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(m.findViewById(R.id.my_swipe))).onRefresh();
        // A refresh drops the loaded pages and goes back to the first 30 rows.
        waitFor("reload", () -> count(list) == 30);

        aSecondLater();
        list.performItemClick(null, 0, 0);
        assertEquals("第1条消息：考试安排，请及时查看。", toast());

        tap(m, R.id.txt_right);
        waitFor("cleared", () -> "清除列表成功".equals(toast()));
        assertEquals(0, count(list));
        assertEquals(1, server.table("messages").size()); // another user's
    }

    @Test
    public void failedLoadShowsTheNotice() throws Exception {
        startLoggedIn();
        // No server listens on port 1 of the local host, so the load fails and the notice view
        // must become visible.
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:1");
        MessageActivity m = launch(MessageActivity.class);
        waitFor("notice", () -> m.findViewById(R.id.tsMsg).getVisibility() == View.VISIBLE);
    }
}

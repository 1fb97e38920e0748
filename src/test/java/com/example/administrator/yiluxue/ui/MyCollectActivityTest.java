/*
 * Tests the collection list: paging by scroll, opening a course, deleting rows in edit mode one at
 * a time or all at once, and refreshing. Deletions are checked twice: on the list at once, and on
 * the server after waiting.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.example.administrator.yiluxue.R;
import com.google.gson.JsonParser;

import org.junit.Test;

public class MyCollectActivityTest extends StudyTest {

    /**
     * The activity is itself the scroll listener, so its onScrollStateChanged is called directly
     * after the selection has been laid out.
     */
    private static void scrollToEnd(MyCollectActivity collect, ListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        collect.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void collectionsPageOpenAndDeleteInEditMode() throws Exception {
        // Adds nine collections, ids 4 to 12, whose cid cycles through 1 to 4 (id 4 gives cid 1).
        // With the rows already seeded, the user has 12, which is a page of 10 plus 2.
        for (int id = 4; id <= 12; id++) {
            server.table("collections").add(JsonParser.parseString("{id:" + id + ",uid:1,cid:" + (1 + id % 4) + "}"));
        }
        click(startLoggedIn(), R.id.home_mycollect);
        MyCollectActivity collect = follow(MyCollectActivity.class);
        ListView list = loaded(collect, R.id.listview);
        assertEquals(10, list.getCount());
        scrollToEnd(collect, list);
        waitFor("the second page", () -> list.getCount() == 12);
        // Loading the second page must not reset the scroll position to the top.
        assertTrue(list.getFirstVisiblePosition() > 0); // the list stays where it was scrolled
        scrollToEnd(collect, list);
        assertEquals("没有更多数据", toast());
        tapRow(list, 0);
        assertEquals("2", follow(ClassResourceActivity.class).getIntent().getStringExtra("id"));

        // Two taps on the title's right text are needed before it reads 完成.
        tap(collect, R.id.txt_right);
        tap(collect, R.id.txt_right);
        assertEquals("完成", text(collect, R.id.txt_right));
        View mark = row(list, 0).findViewById(R.id.img_delete);
        assertEquals(View.VISIBLE, mark.getVisibility());
        mark.performClick();
        tap(collect, R.id.btn_delete);
        // The row disappears from the list at once, before the server's delete has finished.
        assertEquals(11, list.getCount());
        waitFor("the delete on the server", () -> server.table("collections").size() == 11);
        tap(collect, R.id.select_all);
        tap(collect, R.id.btn_delete);
        assertEquals(0, list.getCount());
        waitFor("all deleted on the server", () -> server.table("collections").size() == 0);
        server.table("collections").add(JsonParser.parseString("{id:20,uid:1,cid:2}"));
        // After the refresh the list reloads from the server, and edit mode can be entered again
        // the same way.
        collect.onRefresh();
        waitFor("the refreshed list", () -> list.getCount() == 1);
        tap(collect, R.id.txt_right);
        tap(collect, R.id.txt_right);
        assertEquals("完成", text(collect, R.id.txt_right)); // edit mode again after the refresh
    }
}

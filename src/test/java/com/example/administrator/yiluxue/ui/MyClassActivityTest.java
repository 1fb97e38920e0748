/*
 * Opens the bought-course list from the home screen, checks its rows and where a tap leads, then
 * empties the purchases on the server and refreshes until the empty image shows.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.example.administrator.yiluxue.R;

import org.junit.Test;

public class MyClassActivityTest extends StudyTest {

    @Test
    public void boughtCoursesOpenAndRefreshToEmpty() throws Exception {
        click(startLoggedIn(), R.id.home_myclass);
        MyClassActivity myClass = follow(MyClassActivity.class);
        ListView list = loaded(myClass, R.id.listview);
        assertEquals("我的课程", text(myClass, R.id.tv_title));
        assertEquals(2, list.getCount());
        assertEquals("医学伦理", text(row(list, 1), R.id.tv_course_name));
        tapRow(list, 1);
        // The second row's course id reaches ClassResourceActivity as the "id" extra.
        assertEquals("3", follow(ClassResourceActivity.class).getIntent().getStringExtra("id"));

        // Clearing the purchases table in place means the next refresh gets no rows.
        server.table("purchases").asList().clear();
        myClass.onRefresh();
        waitFor("the empty image", () -> myClass.findViewById(R.id.img_empty).getVisibility() == View.VISIBLE);
    }
}

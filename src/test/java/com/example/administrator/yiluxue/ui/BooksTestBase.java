/*
 * Shared steps for the book screen tests. books() logs in, opens the books screen from home and
 * waits until both shelf pages have rows. shelf() reaches a page's ListView through the pager's
 * FragmentPagerAdapter, and text() reads a TextView by id. count() taps a button in a row and
 * advances the main looper so its effect shows.
 */
package com.example.administrator.yiluxue.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.AppTest;
import com.example.administrator.yiluxue.R;

import java.time.Duration;

/** The book screens from the start. */
abstract class BooksTestBase extends AppTest {

    /** The books screen opened from home, both shelves listed. */
    static BooksActivity books() throws Exception {
        click(startLoggedIn(), R.id.home_books);
        BooksActivity books = follow(BooksActivity.class);
        waitFor("both shelves", () -> rows(books, 0) > 0 && rows(books, 1) > 0);
        return books;
    }

    /** The list of a page (0 公务员, 1 专业技术人员). */
    static ListView shelf(BooksActivity books, int page) {
        ViewPager pager = (ViewPager) books.findViewById(R.id.books_viewPager);
        // getItem gives the page's fragment, whose view is null until the fragment is created;
        // rows() counts that as zero rows.
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    private static int rows(BooksActivity books, int page) {
        ListView list = shelf(books, page);
        // getChildCount counts rows laid out on screen, not adapter items, so the wait in books()
        // ends only once rows are visible.
        return list == null ? 0 : list.getChildCount();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps - or + of a book's row. */
    static void count(BooksActivity books, int page, int row, int button) throws Exception {
        shelf(books, page).getChildAt(row).findViewById(button).performClick();
        // Advancing the main looper by 20 ms lets work posted by the click run before the caller
        // checks the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}

/*
 * Tests the books screen: two tabs over a pager with one shelf list each, per-book counts, a
 * running total across both shelves, and the guard against checking out with nothing chosen. Shelf
 * 0 holds 公共基础知识 at 45.5 and 公文写作 at 32.0, and shelf 1 holds 职业道德与创新 at 30.0; the totals below
 * build on these prices.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ListView;

import com.example.administrator.yiluxue.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BooksActivityTest extends BooksTestBase {

    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Reads only the row views laid out right now, which here are every book on the shelf.
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(text(list.getChildAt(i), R.id.tv_name)).append(' ').append(text(list.getChildAt(i), R.id.tv_price)).append('|');
        }
        return sb.toString();
    }

    private static void assertTab(BooksActivity books, int page) {
        // The pager page and the selected state of the two tab buttons must agree.
        assertEquals(page, ((ViewPager) books.findViewById(R.id.books_viewPager)).getCurrentItem());
        assertEquals(page == 0, books.findViewById(R.id.btn_civilservant).isSelected());
        assertEquals(page == 1, books.findViewById(R.id.btn_professionalTechnical).isSelected());
    }

    @Test
    public void tabsSwitchPagesAndEachListsItsBooks() throws Exception {
        BooksActivity books = books();
        assertEquals("图书", text(books, R.id.tv_title));
        assertEquals("公共基础知识 ￥45.5|公文写作 ￥32.0|", names(shelf(books, 0)));
        assertEquals("职业道德与创新 ￥30.0|", names(shelf(books, 1)));
        assertTab(books, 0);
        click(books, R.id.btn_professionalTechnical);
        assertTab(books, 1);
        click(books, R.id.btn_civilservant);
        assertTab(books, 0);
        // swiping selects the tab too
        ((ViewPager) books.findViewById(R.id.books_viewPager)).setCurrentItem(1);
        assertTab(books, 1);
    }

    @Test
    public void countsMakeTheTotalOfBothShelves() throws Exception {
        BooksActivity books = books();
        for (int i = 0; i < 3; i++) {
            count(books, 0, 0, R.id.btn_plus);
        }
        // Three plus and one minus leave 2, so 2 × 45.5 = 91.0.
        count(books, 0, 0, R.id.btn_minus);
        assertEquals("2", text(shelf(books, 0).getChildAt(0), R.id.tv_count));
        assertEquals("共¥91.0", text(books, R.id.tv_total));
        count(books, 1, 0, R.id.btn_plus);
        // One 30.0 book from the other shelf gives 91.0 + 30.0 = 121.0, so the total spans both
        // shelves.
        assertEquals("共¥121.0", text(books, R.id.tv_total));
        Spanned total = (Spanned) ((android.widget.TextView) books.findViewById(R.id.tv_total)).getText();
        // The first size span covers only the yuan sign, drawn at size 12.
        AbsoluteSizeSpan yuan = total.getSpans(0, total.length(), AbsoluteSizeSpan.class)[0];
        assertEquals(12, yuan.getSize());
        assertEquals("¥", total.subSequence(total.getSpanStart(yuan), total.getSpanEnd(yuan)).toString());
    }

    @Test
    public void nothingChosenCannotGoToCheckout() throws Exception {
        BooksActivity books = books();
        click(books, R.id.btn_balance);
        assertEquals("您还没有选择购买的书籍！", toast());

        // a count stops at 0, and a book back at 0 leaves the choice
        count(books, 0, 1, R.id.btn_minus);
        assertEquals("0", text(shelf(books, 0).getChildAt(1), R.id.tv_count));
        count(books, 0, 1, R.id.btn_plus);
        assertEquals("共¥32.0", text(books, R.id.tv_total));
        count(books, 0, 1, R.id.btn_minus);
        // After one plus, two minus go back to 0 and then hold at 0, so the total returns to 0.0.
        count(books, 0, 1, R.id.btn_minus);
        assertEquals("0", text(shelf(books, 0).getChildAt(1), R.id.tv_count));
        assertEquals("共¥0.0", text(books, R.id.tv_total));
        // Drains earlier starts so the assertNull below sees only what this tap started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        click(books, R.id.btn_balance);
        assertEquals("您还没有选择购买的书籍！", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

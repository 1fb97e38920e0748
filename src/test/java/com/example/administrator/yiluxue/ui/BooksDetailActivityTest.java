/*
 * Drives the book detail screen from the books list. open() goes home, opens the books screen,
 * taps a shelf row and follows the detail activity that the tap started. Each test compares the
 * six detail text fields joined with '|'. It then waits for the cover image and checks its first
 * pixel against a colour derived from the file name.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.example.administrator.yiluxue.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Native graphics: the cover's pixels are decoded for real. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BooksDetailActivityTest extends BooksTestBase {

    /**
     * page picks the shelf (0 or 1, as in BooksTestBase.shelf) and row the list child tapped; the
     * returned activity is the one that tap started.
     */
    private static BooksDetailActivity open(int page, int row) throws Exception {
        BooksActivity books = books();
        clickItem(shelf(books, page), row);
        return follow(BooksDetailActivity.class);
    }

    private static String texts(BooksDetailActivity d) {
        StringBuilder sb = new StringBuilder();
        // The order of these ids fixes the order of the joined string the tests compare, and every
        // value is followed by '|', so the string also ends with one.
        for (int id : new int[]{R.id.tv_title, R.id.tv_book_title, R.id.tv_book_author, R.id.tv_book_publish, R.id.tv_publish_time, R.id.tv_book_remark}) {
            sb.append(text(d, id)).append('|');
        }
        return sb.toString();
    }

    @Test
    public void aBookShowsItsDetailsAndCover() throws Exception {
        BooksDetailActivity d = open(1, 0);
        assertEquals("教材详情|《职业道德与创新》|作者：赵强|出版社：科学出版社|出版时间：2020-01|专业技术人员继续教育公需科目教材。|", texts(d));
        assertCover(d, "book3.png");
    }

    @Test
    public void aBookWithoutIntroductionSaysSo() throws Exception {
        BooksDetailActivity d = open(0, 1);
        assertEquals("教材详情|《公文写作》|作者：李红|出版社：法律出版社|出版时间：2018-09|暂无简介|", texts(d));
        assertCover(d, "book2.png");
    }

    private static void assertCover(BooksDetailActivity d, String file) throws InterruptedException {
        ImageView cover = (ImageView) d.findViewById(R.id.img_book);
        waitFor("cover from the server", () -> cover.getDrawable() != null);
        // the server's picture of a file is one colour (Glide decodes to RGB 565)
        int pixel = ((GlideBitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0);
        // In the mask, 0xF8 keeps the top 5 bits of red and blue and 0xFC the top 6 of green, the
        // bits RGB 565 keeps, so bits lost in decoding can't fail the check. The expected colour
        // is the low 24 bits of the file name's hashCode.
        assertEquals(file.hashCode() & 0xF8FCF8, pixel & 0xF8FCF8);
    }
}

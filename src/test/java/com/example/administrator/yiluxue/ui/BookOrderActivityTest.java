/*
 * Tests the book order screen: choosing books on the shelves, checking out to the order screen,
 * swapping the delivery address through the address list, and committing to the payment screen. It
 * then reads back the order the stub server saved. Results from the address list are handed back
 * by the test itself, since each activity runs on its own.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.example.administrator.yiluxue.R;
import com.google.gson.JsonObject;

import org.junit.Test;

public class BookOrderActivityTest extends BooksTestBase {

    /** Two of the first 公务员 book and one 专业技术人员 book, to the order screen with its first address. */
    private static BookOrderActivity order() throws Exception {
        // Row 0 of shelf 0 twice and row 0 of shelf 1 once: 2 × 45.5 + 30.0 = 121.0 of books.
        BooksActivity books = books();
        count(books, 0, 0, R.id.btn_plus);
        count(books, 0, 0, R.id.btn_plus);
        count(books, 1, 0, R.id.btn_plus);
        click(books, R.id.btn_balance);
        BookOrderActivity order = follow(BookOrderActivity.class);
        // The name field fills once the request for the first saved address answers.
        waitFor("first address", () -> !text(order, R.id.tv_name).isEmpty());
        return order;
    }

    private static String address(BookOrderActivity order) {
        return text(order, R.id.tv_name) + "|" + text(order, R.id.tv_phone) + "|" + text(order, R.id.tv_address);
    }

    /** Opens the address list, taps a row and hands its result back. */
    private static void chooseAddress(BookOrderActivity order, int row) throws Exception {
        click(order, R.id.btn_select);
        AddressActivity addresses = follow(AddressActivity.class);
        ListView list = (ListView) addresses.findViewById(R.id.lv_list);
        waitFor("addresses", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("张三（单位）  03111234567\n河北省石家庄市桥西区自强路20号", list.getAdapter().getItem(1));
        clickItem(list, row);
        assertTrue(addresses.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
        // Robolectric does not deliver an activity's result to the one that started it, so the
        // recorded result intent is passed back to the order screen here.
        shadowOf(order).receiveResult(new Intent(order, AddressActivity.class), Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
    }

    @Test
    public void orderTheChosenBooksToAnotherAddressThenPay() throws Exception {
        BookOrderActivity order = order();
        assertEquals("张三|13800000001|河北省石家庄市长安区中山路1号", address(order));
        ListView books = (ListView) order.findViewById(R.id.books_list);
        // Two rows, one for each distinct book, not three for three copies.
        assertEquals(2, books.getAdapter().getCount());
        android.view.View row = books.getAdapter().getView(0, null, books);
        assertEquals("《公共基础知识》 ￥45.5 × 2", text(row, R.id.tv_name) + " " + text(row, R.id.tv_total));
        chooseAddress(order, 1);
        assertEquals("张三（单位）|03111234567|河北省石家庄市桥西区自强路20号", address(order));

        click(order, R.id.btn_commit);
        SelectPayActivity pay = follow(SelectPayActivity.class);
        String code = pay.getIntent().getStringExtra("order");
        assertEquals("6", pay.getIntent().getStringExtra("type"));
        // The payment screen and the saved order both show 133.0 for these books.
        assertEquals("需支付：￥133.0", text(pay, R.id.tv_total));
        // Looks the order up by the code passed to the payment screen, so the row checked is the
        // one just made.
        JsonObject saved = server.find("orders", "code", code);
        assertEquals("133.0|张三（单位）|待支付|1", saved.get("total").getAsString() + "|" + saved.get("consignee").getAsString()
                + "|" + saved.get("statusname").getAsString() + "|" + saved.get("uid").getAsString());
        assertEquals("[{\"name\":\"公共基础知识 ×2\",\"price\":\"45.5\"},{\"name\":\"职业道德与创新 ×1\",\"price\":\"30.0\"}]",
                saved.get("proInfo").toString());
    }

    @Test
    public void backFromTheAddressListKeepsTheAddress() throws Exception {
        BookOrderActivity order = order();
        // Opens the list from layout_select this time, not btn_select.
        click(order, R.id.layout_select);
        follow(AddressActivity.class);
        // A cancelled result with no data must leave the first address in place.
        shadowOf(order).receiveResult(new Intent(order, AddressActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals("张三|13800000001|河北省石家庄市长安区中山路1号", address(order));
    }
}

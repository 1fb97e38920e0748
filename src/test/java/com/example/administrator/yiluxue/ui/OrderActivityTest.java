/*
 * Lists two seeded orders and opens each one's details, comparing the detail fields in a single
 * joined string. The paid order has courses with prices, and the unpaid one has placeholder values
 * and a hidden course list.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;

import org.junit.Test;

/** The orders screen opens after a payment (PayPassWordActivityTest); here it is started directly. */
public class OrderActivityTest extends AccountTestBase {

    private static OrderDetailsActivity open(ListView orders, int position) throws Exception {
        tapRow(orders, position);
        return follow(OrderDetailsActivity.class);
    }

    /**
     * Joins eight detail fields, each followed by '|'. An empty field therefore shows as two
     * adjacent bars, like the payment method of an unpaid order.
     */
    private static String texts(OrderDetailsActivity d) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.tv_pay_way, R.id.tv_order_num, R.id.tv_order_time, R.id.tv_order_status,
                R.id.tv_name, R.id.tv_books_status, R.id.tv_send_money, R.id.tv_total}) {
            sb.append(((TextView) d.findViewById(id)).getText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void ordersListAndOpenTheirDetails() throws Exception {
        startLoggedIn();
        ListView orders = (ListView) launch(OrderActivity.class).findViewById(R.id.lv_list);
        waitFor("orders", () -> orders.getAdapter() != null);
        assertEquals(2, orders.getAdapter().getCount());
        // The list's items are plain strings made of order code, status and price.
        assertEquals("O202004020002  待支付  ￥60.00", orders.getAdapter().getItem(0));

        OrderDetailsActivity paid = open(orders, 1);
        assertEquals("微信支付|O202003150001|2020-03-15 10:20:00|已支付|张三|已发货|￥12|￥180.00|", texts(paid));
        ListView courses = (ListView) paid.findViewById(R.id.my_listview);
        waitFor("courses", () -> courses.getAdapter() != null);
        assertEquals(2, courses.getAdapter().getCount());
        View row = courses.getAdapter().getView(1, null, courses);
        assertEquals("护理学基础", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("￥48.00", ((TextView) row.findViewById(R.id.tv_total)).getText().toString());

        OrderDetailsActivity open = open(orders, 0);
        // An unpaid order has no payment method, 无 for name and book status, and ￥0 postage.
        assertEquals("|O202004020002|2020-04-02 09:00:00|待支付|无|无|￥0|￥60.00|", texts(open));
        // Once the order's empty course list loads, the whole list section is hidden.
        waitFor("empty course list hidden", () -> open.findViewById(R.id.list_layout).getVisibility() == View.GONE);
    }
}

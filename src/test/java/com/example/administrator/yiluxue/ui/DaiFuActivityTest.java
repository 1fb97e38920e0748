/*
 * Tests requests from others to pay their orders. daifuList() from AccountTestBase gives the list,
 * which holds one request; its row opens a detail screen with the order number and total. Paying
 * leads to SelectPayActivity with the order number as its order extra. Refusing shows a toast,
 * finishes the detail screen and sets the request's state on the server.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;

import org.junit.Test;

public class DaiFuActivityTest extends AccountTestBase {

    @Test
    public void requestsListDetailPayingAndRefusing() throws Exception {
        ListView list = daifuList();
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView builds the row straight from the adapter, so the row's
        // text can be read without it being laid out.
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name);
        assertEquals("李四向你申请代付", row.getText().toString());
        tapRow(list, 0);
        DaiFuDetailActivity detail = follow(DaiFuDetailActivity.class);
        assertEquals("李四向你申请代付", ((TextView) detail.findViewById(R.id.tv_info)).getText().toString());
        assertEquals("订单号：O202004050003", ((TextView) detail.findViewById(R.id.tv_orderno)).getText().toString());
        assertEquals("合计：120.00元", ((TextView) detail.findViewById(R.id.tv_total)).getText().toString());

        tap(detail, R.id.tv_daifu);
        SelectPayActivity pay = follow(SelectPayActivity.class);
        assertEquals("需支付：￥120.00", ((TextView) pay.findViewById(R.id.tv_total)).getText().toString());
        assertEquals("O202004050003", pay.getIntent().getStringExtra("order"));

        // detail is still the same activity after the pay screen was started, so the refuse tap
        // acts on it.
        tap(detail, R.id.tv_refuse);
        waitFor("refusal", () -> "已成功拒绝好友的代付请求".equals(toast()));
        assertTrue(detail.isFinishing());
        assertEquals("已拒绝", server.find("daifu", "code", "O202004050003").get("state").getAsString());
    }
}

/*
 * Tests balance payment of a pay-for-another order, resetting the pay password through "forget",
 * and the refusals the server returns. selectPay walks from the request list to the payment
 * choice, and payScreen opens the password screen from it. The result is then read from the test
 * server's orders, daifu and wallets tables. The pay password is stored in preferences, and the
 * screen checks it locally before any request.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.example.administrator.yiluxue.R;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayPassWordActivityTest extends AccountTestBase {

    /** From the start to the payment choice of the pay-for-another request. */
    private static SelectPayActivity selectPay() throws Exception {
        tapRow(daifuList(), 0);
        tap(follow(DaiFuDetailActivity.class), R.id.tv_daifu);
        return follow(SelectPayActivity.class);
    }

    private static PayPassWordActivity payScreen(SelectPayActivity pay) throws Exception {
        tap(pay, R.id.tv_balance_pay);
        return follow(PayPassWordActivity.class);
    }

    /**
     * Reads a field of the row with the pay-for-another order's code from the given table.
     */
    private String state(String table, String field) {
        return server.find(table, "code", "O202004050003").get(field).getAsString();
    }

    @Test
    public void payingByBalancePaysTheOrderAndOpensTheOrders() throws Exception {
        SelectPayActivity pay = selectPay();
        // The pay password is stored before the password screen opens, so the local check compares
        // against it.
        PrefsHelper.put("paypassword", "123456");
        PayPassWordActivity pwd = payScreen(pay);
        assertEquals("O202004050003", pwd.getIntent().getStringExtra("code"));
        assertEquals("2", pwd.getIntent().getStringExtra("type"));
        // Typing alone triggers the check, since no button is pressed. A non-digit fails the
        // format rule, and wrong digits fail the local comparison, whose message ends with '!'.
        type(pwd, R.id.et_pwd, "12a456");
        assertEquals("支付密码须为6位数字", toast());
        type(pwd, R.id.et_pwd, "654321");
        assertEquals("支付密码错误!", toast());
        type(pwd, R.id.et_pwd, "123456");
        waitFor("payment", () -> "支付成功！".equals(toast()));
        follow(OrderActivity.class);
        assertTrue(pwd.isFinishing());
        assertEquals("已支付", state("orders", "statusname"));
        assertEquals("已代付", state("daifu", "state"));
        // The balance must end at 380.00 once the order is paid.
        assertEquals("380.00", server.find("wallets", "uid", 1).get("balance").getAsString());
    }

    @Test
    public void forgetSetsANewPayPasswordThatPayingAccepts() throws Exception {
        SelectPayActivity pay = selectPay();
        PayPassWordActivity pwd = payScreen(pay);
        tap(pwd, R.id.tv_forget);
        ChangePayPassWordActivity change = follow(ChangePayPassWordActivity.class);
        // Choosing "forget" finishes the pay screen, so the second payment must open a new one.
        assertTrue(pwd.isFinishing());
        type(change, R.id.et_login_pwd, "abc123");
        // A four-digit pay password is rejected locally. A wrong login password is refused only by
        // the server, hence the wait.
        type(change, R.id.et_pay_pwd, "2468");
        tap(change, R.id.btn_commit);
        assertEquals("支付密码须为6位数字", toast());
        type(change, R.id.et_login_pwd, "abc999");
        type(change, R.id.et_pay_pwd, "246810");
        tap(change, R.id.btn_commit);
        waitFor("refusal", () -> "登录密码错误".equals(toast()));
        type(change, R.id.et_login_pwd, "abc123");
        tap(change, R.id.btn_commit);
        waitFor("new pay password", () -> "支付密码设置成功".equals(toast()));
        assertTrue(change.isFinishing());
        assertEquals("246810", PrefsHelper.get("paypassword", ""));

        // A new password screen opened from the same payment choice accepts the password that was
        // just set.
        type(payScreen(pay), R.id.et_pwd, "246810");
        waitFor("payment", () -> "支付成功！".equals(toast()));
        assertEquals("已支付", state("orders", "statusname"));
    }

    @Test
    public void theServerChecksPayPasswordBalanceAndOrderState() throws Exception {
        startLoggedIn();
        // In every case the stored and typed passwords match, so the local check passes and the
        // server decides. The cases are a wrong password, a balance one cent below the ￥60.00
        // order, an order already paid, and an unknown code.
        String[][] cases = {{"111111", "500", "O202004020002", "支付密码错误"}, {"123456", "59.99", "O202004020002", "余额不足"},
                {"123456", "500", "O202003150001", "订单已支付"}, {"123456", "500", "O202004050009", "订单不存在"}};
        for (String[] c : cases) {
            PrefsHelper.put("paypassword", c[0]);
            // BigDecimal keeps the balance exact, so 59.99 is not rounded up to the order total.
            server.find("wallets", "uid", 1).addProperty("balance", new BigDecimal(c[1]));
            PayPassWordActivity pwd = Robolectric.buildActivity(PayPassWordActivity.class,
                    new Intent().putExtra("code", c[2]).putExtra("type", "6")).setup().get();
            type(pwd, R.id.et_pwd, c[0]);
            waitFor(c[3], () -> c[3].equals(toast()));
            assertFalse(pwd.isFinishing());
        }
        // None of the refused payments changed the order's state.
        assertEquals("待支付", server.find("orders", "code", "O202004020002").get("statusname").getAsString());
    }
}

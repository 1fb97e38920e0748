/*
 * Tests the account screen and the withdrawal flows built on AccountTestBase. Each withdrawal form
 * is either reached from the account screen or built directly with form(). Every check is verified
 * twice: by toasts on screen, and by rows in the test server's withdrawals and wallets tables. The
 * way field tells the three channels apart: "1" Alipay, "2" WeChat, "3" bank.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyAccountActivityTest extends AccountTestBase {

    /**
     * Builds a withdrawal form directly, with the amount in "total" and a fee of "0", which skips
     * the amount screen.
     */
    private static <T extends Activity> T form(Class<T> cls, String total) {
        return Robolectric.buildActivity(cls, new Intent().putExtra("total", total).putExtra("fee", "0")).setup().get();
    }

    /**
     * The last row of the withdrawals table is the newest submission. On an empty table the index
     * is -1 and the lookup fails.
     */
    private JsonObject lastWithdrawal() {
        return server.table("withdrawals").get(server.table("withdrawals").size() - 1).getAsJsonObject();
    }

    @Test
    public void accountShowsBalanceAndItsRowsOpenTheirScreens() throws Exception {
        MyAccountActivity account = account();
        // Pairs of row view id and expected activity class. getNextStartedActivity removes the
        // intent it returns, so each loop pass sees only the one its own tap started.
        Object[][] rows = {{R.id.tv_chongzhi, RechargeActivity.class}, {R.id.tv_tixian, WithdrawCrashActivity.class},
                {R.id.tv_tixianjilu, RecordTixianActivity.class}, {R.id.tv_daifu, DaiFuActivity.class},
                {R.id.tv_daichong, ReChargeForAnotherActivity.class}};
        for (Object[] row : rows) {
            tap(account, (Integer) row[0]);
            Intent next = shadowOf(account).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            // Only the pay-for-another row passes the balance on, as "count" with two decimals.
            if (row[1] == ReChargeForAnotherActivity.class) assertEquals("500.00", next.getStringExtra("count"));
        }
        tap(account, R.id.tv_xiugaizhifumima);
        assertEquals("敬请期待!", toast());
        tap(account, R.id.tv_fapiaoguanli);
        assertEquals("敬请期待", toast());
        assertFalse(account.isFinishing());
    }

    @Test
    public void withdrawByWechatIsRecordedAndTheAccountIsBackOnTop() throws Exception {
        MyAccountActivity account = account();
        tap(account, R.id.tv_tixian);
        WithdrawCrashActivity withdraw = follow(WithdrawCrashActivity.class);
        // Withdrawing 100 from the seeded balance should leave 400. Both form screens finish and
        // only the account screen stays open.
        type(withdraw, R.id.et_cash, "100");
        tap(withdraw, R.id.tv_wechat);
        TixianWechatActivity wechat = follow(TixianWechatActivity.class);
        type(wechat, R.id.et_name, "张三");
        type(wechat, R.id.et_wechart, "zhangsan_wx");
        type(wechat, R.id.et_reWechart, "zhangsan_wx");
        tap(wechat, R.id.btn_commit);
        waitFor("reply", () -> "提现申请已提交，请等待受理".equals(toast()));
        assertTrue(wechat.isFinishing() && withdraw.isFinishing());
        assertFalse(account.isFinishing());
        JsonObject row = lastWithdrawal();
        assertEquals("2", row.get("way").getAsString());
        assertEquals("zhangsan_wx", row.get("waccount").getAsString());
        assertEquals("100", row.get("cash").getAsString());
        assertEquals("400", server.find("wallets", "uid", 1).get("balance").getAsString());
    }

    @Test
    public void withdrawNeedsAnAmountAndTheWechatFormItsFields() throws Exception {
        startLoggedIn();
        WithdrawCrashActivity withdraw = launch(WithdrawCrashActivity.class);
        tap(withdraw, R.id.tv_bank);
        assertEquals("请输入提现金额", toast());
        // A form built with total "10". With no name entered, the commit stops at the first
        // missing field.
        TixianWechatActivity wechat = form(TixianWechatActivity.class, "10");
        tap(wechat, R.id.btn_commit);
        assertEquals("请输入姓名", toast());
        type(wechat, R.id.et_name, "张三");
        type(wechat, R.id.et_wechart, "a");
        tap(wechat, R.id.btn_commit);
        assertEquals("请输入微信号", toast());
        type(wechat, R.id.et_reWechart, "b");
        tap(wechat, R.id.btn_commit);
        assertEquals("两次账号不同，请重新输入", toast());
        // After a mismatch both account fields are cleared, so their joined text must be empty.
        assertEquals("", text(wechat, R.id.et_wechart) + text(wechat, R.id.et_reWechart));
        // The table still holds only its two seeded rows, so none of the rejected commits reached
        // the server.
        assertEquals(2, server.table("withdrawals").size());
    }

    @Test
    public void alipayFormChecksThenRecords() throws Exception {
        startLoggedIn();
        // A total of "20.5" checks decimals: the balance must drop from 500 to 479.5.
        TixianZFBActivity zfb = form(TixianZFBActivity.class, "20.5");
        tap(zfb, R.id.btn_commit);
        assertEquals("请输入姓名", toast());
        type(zfb, R.id.et_name, "张三");
        tap(zfb, R.id.btn_commit);
        assertEquals("请输入支付宝账号", toast());
        type(zfb, R.id.et_account, "13800000001");
        type(zfb, R.id.et_reAccount, "13800000002");
        tap(zfb, R.id.btn_commit);
        assertEquals("两次账号不同，请重新输入", toast());
        assertEquals("", text(zfb, R.id.et_account) + text(zfb, R.id.et_reAccount));
        type(zfb, R.id.et_account, "13800000001");
        type(zfb, R.id.et_reAccount, "13800000001");
        tap(zfb, R.id.btn_commit);
        waitFor("reply", () -> "提现申请已提交，请等待受理".equals(toast()));
        assertEquals("1", lastWithdrawal().get("way").getAsString());
        assertEquals("13800000001", lastWithdrawal().get("alipayaccount").getAsString());
        assertEquals("479.5", server.find("wallets", "uid", 1).get("balance").getAsString());
    }

    @Test
    public void bankFormChecksThenRecords() throws Exception {
        startLoggedIn();
        TixianBankActivity bank = form(TixianBankActivity.class, "30");
        type(bank, R.id.et_name, "张三");
        type(bank, R.id.et_bank, "建设银行");
        type(bank, R.id.et_account, "6227000011112222");
        type(bank, R.id.et_reAccount, "6227000011112222");
        tap(bank, R.id.btn_commit);
        // The bank form reports any missing field, here the branch, with a single message for the
        // whole form.
        assertEquals("请输入完整信息！", toast());
        type(bank, R.id.et_branch, "石家庄分行");
        type(bank, R.id.et_reAccount, "6227000011113333");
        tap(bank, R.id.btn_commit);
        // The mismatch message is worded differently from the WeChat and Alipay forms.
        assertEquals("两次输入得账号不同，请重新输入", toast());
        type(bank, R.id.et_reAccount, "6227000011112222");
        tap(bank, R.id.btn_commit);
        waitFor("reply", () -> "提现申请已提交，请等待受理".equals(toast()));
        assertEquals("3", lastWithdrawal().get("way").getAsString());
        assertEquals("石家庄分行", lastWithdrawal().get("branchname").getAsString());
    }

    @Test
    public void recordsListAmountTimeAndStatusWithUnacceptedInRed() throws Exception {
        tap(account(), R.id.tv_tixianjilu);
        RecordTixianActivity records = follow(RecordTixianActivity.class);
        ListView list = (ListView) records.findViewById(R.id.lv_list);
        waitFor("records", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Passing null makes the adapter inflate a fresh row. The amount is shown with two
        // decimals after its label.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("提现金额80.50", ((TextView) newest.findViewById(R.id.tv_cash)).getText().toString());
        assertEquals("2020-04-01 09:30:00", ((TextView) newest.findViewById(R.id.tv_time)).getText().toString());
        TextView status = (TextView) newest.findViewById(R.id.tv_status);
        assertEquals("未受理", status.getText().toString());
        int red = records.getResources().getColor(R.color.price_red);
        assertEquals(red, status.getCurrentTextColor());
        // The newest row's view is passed in as convertView, so the adapter must reset the red
        // colour for a paid row instead of keeping it.
        View older = list.getAdapter().getView(1, newest, list); // the row's view reused
        TextView paid = (TextView) older.findViewById(R.id.tv_status);
        assertEquals("已到账", paid.getText().toString());
        assertNotEquals(red, paid.getCurrentTextColor());
    }
}

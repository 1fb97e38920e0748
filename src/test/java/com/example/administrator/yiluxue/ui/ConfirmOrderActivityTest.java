/*
 * Follows a full purchase of course 2 paid from the balance. It goes from the collection list to
 * the course, through the buy dialog, order confirmation and choice of payment method. It then
 * sets a new pay password through the forgot link and tries one wrong password before the right
 * one. Finally it checks the order list and details, and that the course, reopened from my
 * classes, plays past the point where an unbought trial stops.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.*;

import android.widget.ListView;

import com.example.administrator.yiluxue.R;

import org.junit.Test;

public class ConfirmOrderActivityTest extends StudyTest {

    @Test
    public void buyingACourseByBalanceMakesItBought() throws Exception {
        HomeActivity home = startLoggedIn();
        click(home, R.id.home_mycollect);
        tapRow(loaded(follow(MyCollectActivity.class), R.id.listview), 0);
        ClassResourceActivity course = followPortrait(ClassResourceActivity.class);
        waitFor("the course", () -> course.periodList.size() > 0);
        tap(course, R.id.btn_buy);
        tap(dialog().findViewById(R.id.dialog_positive));
        ConfirmOrderActivity confirm = follow(ConfirmOrderActivity.class);
        assertEquals("急诊急救技能 ￥30.0 合计：￥30.0", text(confirm, R.id.tv_name) + " " + text(confirm, R.id.tv_total) + " " + text(confirm, R.id.tv_sum));
        tap(confirm, R.id.btn_commit);
        SelectPayActivity pay = follow(SelectPayActivity.class);
        assertEquals("需支付：￥30.0", text(pay, R.id.tv_total));

        tap(pay, R.id.tv_balance_pay);
        // The forgot link leads to setting a pay password with the login password, and the payment
        // below uses the one set here.
        tap(follow(PayPassWordActivity.class), R.id.tv_forget);
        ChangePayPassWordActivity change = follow(ChangePayPassWordActivity.class);
        type(change, R.id.et_login_pwd, "abc123");
        type(change, R.id.et_pay_pwd, "246810");
        tap(change, R.id.btn_commit);
        waitFor("new pay password", () -> "支付密码设置成功".equals(toast()));
        tap(pay, R.id.tv_balance_pay);
        PayPassWordActivity pwd = follow(PayPassWordActivity.class);
        type(pwd, R.id.et_pwd, "135790");
        // Typing a wrong six-digit password is refused at once, and no purchase row for course 2
        // exists on the server.
        assertEquals("支付密码错误!", toast());
        assertNull(server.find("purchases", "cid", 2));
        type(pwd, R.id.et_pwd, "246810");
        waitFor("payment", () -> "支付成功！".equals(toast()));

        ListView orders = loaded(follow(OrderActivity.class), R.id.lv_list);
        // An order row is a C followed by digits, the state and the amount, separated by two
        // spaces.
        assertTrue(((String) orders.getAdapter().getItem(0)).matches("C\\d+  已支付  ￥30.0"));
        tapRow(orders, 0);
        ListView items = loaded(follow(OrderDetailsActivity.class), R.id.my_listview);
        assertEquals("急诊急救技能", text(row(items, 0), R.id.tv_name));

        click(home, R.id.home_myclass);
        tapRow(loaded(follow(MyClassActivity.class), R.id.listview), 0);
        ClassResourceActivity bought = followPortrait(ClassResourceActivity.class);
        MyGsyVideoPlayer player = (MyGsyVideoPlayer) bought.findViewById(R.id.myVideo);
        waitFor("playback", player::isInPlayingState);
        assertEquals("急诊急救技能", text(bought, R.id.class_titleTv));
        assertEquals("课程资源里学习不记录学时哦！", dialogMessage());
        // At 90 s of a 600 s video playback goes on, past the 60 s where the unbought trial
        // stopped, so the course now counts as bought.
        player.playTo(90000, 600000);
        assertTrue(player.isInPlayingState());
    }
}

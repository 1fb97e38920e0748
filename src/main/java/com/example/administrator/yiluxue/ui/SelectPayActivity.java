/*
 * Shows the amount to pay and forwards the order to the pay-password screen when balance payment
 * is chosen. All values come from the launching intent. total is only displayed, order is passed
 * on as code, and type is passed on unchanged.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择支付方式：收到 type、total、order，余额支付转到支付密码页
 */
public class SelectPayActivity extends BaseActivity2 {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_total)
    private TextView tv_total;

    @Event({R.id.btn_left, R.id.tv_balance_pay})
    private void onClick(View view) {
        // The back button and the balance-pay entry share this handler; every id other than
        // btn_left leads to payment.
        if (view.getId() == R.id.btn_left) {
            finish();
            return;
        }
        Intent intent = new Intent(this, PayPassWordActivity.class);
        intent.putExtra("code", getIntent().getStringExtra("order"));
        intent.putExtra("type", getIntent().getStringExtra("type"));
        ActivityNavigator.start(this, intent, true);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, findViewById(R.id.include_select_pay_view));
    }

    @Override
    protected void initView() {
        // Injection must come first, because tv_title and tv_total are null until it runs.
        x.view().inject(this);
        tv_title.setText("选择支付方式");
        tv_total.setText("需支付：￥" + getIntent().getStringExtra("total"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_pay;
    }
}

/*
 * Collects a withdrawal amount and sends it to the screen for the chosen channel. One handler
 * serves the back button and the three channel entries. The amount is only checked for being
 * non-blank, and it is forwarded as typed together with a fee of 0.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提现：输入金额，再选微信、支付宝或银行卡
 */
public class WithdrawCrashActivity extends BaseActivity2 {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_cash)
    private EditText et_cash;

    @Event({R.id.btn_left, R.id.tv_wechat, R.id.tv_zfb, R.id.tv_bank})
    private void onClick(View view) {
        // Back closes the screen before any input check.
        if (view.getId() == R.id.btn_left) {
            finish();
            return;
        }
        String cash = et_cash.getText().toString().trim();
        if (cash.isEmpty()) {
            ToastUtils.showToast(this, "请输入提现金额");
            return;
        }
        // tv_wechat and tv_zfb pick their own screens; any other id that reaches this point goes
        // to the bank screen.
        Intent intent = new Intent(this, view.getId() == R.id.tv_wechat ? TixianWechatActivity.class
                : view.getId() == R.id.tv_zfb ? TixianZFBActivity.class : TixianBankActivity.class);
        intent.putExtra("total", cash);
        intent.putExtra("fee", "0");
        ActivityNavigator.start(this, intent, true);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, findViewById(R.id.include_withdraw_view));
    }

    @Override
    protected void initView() {
        // Binds tv_title and et_cash, which are both null until this runs.
        x.view().inject(this);
        tv_title.setText("提现");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }
}

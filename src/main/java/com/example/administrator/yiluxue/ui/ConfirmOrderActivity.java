package com.example.administrator.yiluxue.ui;

public class ConfirmOrderActivity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return "确认订单";
    }
}

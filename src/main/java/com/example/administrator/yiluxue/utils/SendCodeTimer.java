/*
 * Counts a button down over 60 seconds in one-second ticks, keeping it disabled with the seconds
 * left as its label, then enables it with a resend label; the caller must call start().
 */
package com.example.administrator.yiluxue.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码按钮倒计时（60 秒）
 */
public class SendCodeTimer extends CountDownTimer {
    private final Button button;

    public SendCodeTimer(Button button) {
        super(60 * 1000, 1000);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Adding 500 before dividing rounds to the nearest second, so a tick at 59 990 ms shows
        // 60, not 59.
        button.setText((millisUntilFinished + 500) / 1000 + "s后重发");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("重新发送");
    }
}

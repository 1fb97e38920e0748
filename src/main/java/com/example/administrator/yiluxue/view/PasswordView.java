/*
 * A vertical layout inflated from layout_password_view, wrapping a password field plus cancel and
 * forget-password views. A watcher added by setOnFinishInput calls the listener each time the text
 * becomes exactly six characters, after which getStrPassword reads what was entered. The two view
 * getters let the host wire up the cancel and forget actions.
 */
package com.example.administrator.yiluxue.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.callback.OnFinishInputListener;

/**
 * 六位支付密码输入，带取消和忘记密码
 */
public class PasswordView extends LinearLayout {
    private final EditText et_pwd;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_password_view, this);
        // Inflation must come first, since et_pwd is found among the inflated children.
        et_pwd = (EditText) findViewById(R.id.et_pwd);
    }

    public void setOnFinishInput(final OnFinishInputListener listener) {
        // Each call adds another watcher and keeps the earlier ones, so calling it twice makes
        // each six-character entry notify twice.
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks for exactly six, not at least six, so deleting a digit and typing it back
                // notifies again.
                if (s.length() == 6) {
                    listener.onFinishInput();
                }
            }
        });
    }

    public String getStrPassword() {
        return et_pwd.getText().toString();
    }

    public ImageView getCancelImageView() {
        return (ImageView) findViewById(R.id.iv_cancel);
    }

    public TextView getForgetTextView() {
        return (TextView) findViewById(R.id.tv_forget);
    }
}

/*
 * A single callback with no arguments, for when the password input is full.
 */
package com.example.administrator.yiluxue.callback;

/**
 * 密码输入满位数时回调
 */
public interface OnFinishInputListener {
    void onFinishInput();
}

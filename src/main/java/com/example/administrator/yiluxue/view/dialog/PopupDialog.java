/*
 * Base dialog without a window title; the feature is requested in the constructor because it must
 * come before any subclass sets its content view.
 */
package com.example.administrator.yiluxue.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 弹出对话框的基类（无标题栏）
 */
public class PopupDialog extends Dialog {

    public PopupDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}

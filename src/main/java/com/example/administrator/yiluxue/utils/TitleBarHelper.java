/*
 * A shared instance sets a title bar's top padding to the system status bar height, which it looks
 * up by resource name in the android package.
 */
package com.example.administrator.yiluxue.utils;

import android.app.Activity;
import android.view.View;

/**
 * 标题栏顶部留出状态栏的高度
 */
public class TitleBarHelper {
    private static final TitleBarHelper INSTANCE = new TitleBarHelper();

    public static TitleBarHelper getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, View titleBar) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An identifier of 0 means the dimension was not found, so the top padding becomes 0;
        // padding is set, not added, so repeat calls do not stack.
        int height = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
        titleBar.setPadding(titleBar.getPaddingLeft(), height, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}

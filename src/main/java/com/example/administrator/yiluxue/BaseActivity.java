/*
 * Builds the title bar from the layout for its subclasses. onCreate registers the page with
 * ActivityNavigator and onDestroy removes it. setContentView looks up the title views, makes the
 * left button finish the page, then runs initView and initData in that order. initData may throw
 * DbException, which is logged instead of reaching the caller.
 */
package com.example.administrator.yiluxue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.yiluxue.ui.ActivityNavigator;
import com.example.administrator.yiluxue.utils.LogUtils;

import org.xutils.ex.DbException;

/**
 * 下载页面的基类：setContentView 之后找到标题栏，再调用 initView、initData
 */
public abstract class BaseActivity extends Activity {
    private TextView titleView;

    /** 标题栏右侧按钮 */
    public static class TitleBar {
        /**
         * Static, so it holds the right button of whichever BaseActivity called setContentView
         * last; setRightText acts on that view.
         */
        public static TextView rightButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityNavigator.register(this);
    }

    @Override
    protected void onDestroy() {
        ActivityNavigator.unregister(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        titleView = (TextView) findViewById(R.id.tv_title);
        TitleBar.rightButton = (TextView) findViewById(R.id.title_right);
        // The layout must contain btn_left, because its listener is set with no null check.
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        try {
            initData();
        } catch (DbException e) {
            LogUtils.error("initData: " + e.getMessage());
        }
    }

    public void initView() {
    }

    public void initData() throws DbException {
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setRightText(String text) {
        TitleBar.rightButton.setVisibility(View.VISIBLE);
        TitleBar.rightButton.setText(text);
    }
}

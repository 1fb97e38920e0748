/*
 * Sets up the landing screen's title bar and greeting, and makes every direct child of the entries
 * container a launcher. A click turns the child's tag into the name of a class in this package and
 * starts it through ActivityNavigator. A name that resolves to no class is only logged.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

/**
 * 首页：登录后进入，各功能的入口（入口的 tag 是要打开的页面类名）
 */
public class HomeActivity extends BaseActivity2 implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("首页");
        // Hidden with INVISIBLE, so the button still takes its place in the title layout.
        findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_welcome_home)).setText("欢迎您，" + PrefsHelper.get("userName", ""));
        ViewGroup entries = (ViewGroup) findViewById(R.id.home_entries);
        // Only direct children are wired, so a view nested deeper inside an entry gets no
        // listener. Each wired child needs a tag that names a screen.
        for (int i = 0; i < entries.getChildCount(); i++) {
            entries.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, findViewById(R.id.include_home_view));
    }

    @Override
    public void onClick(View view) {
        try {
            // The tag is appended to this package's name, so the tag OrderActivity resolves to
            // com.example.administrator.yiluxue.ui.OrderActivity. A missing tag becomes the text
            // null and fails the lookup.
            Class<?> screen = Class.forName(HomeActivity.class.getPackage().getName() + "." + view.getTag());
            ActivityNavigator.start(this, new Intent(this, screen), true);
        } catch (ClassNotFoundException e) {
            LogUtils.error("no screen " + view.getTag());
        }
    }
}

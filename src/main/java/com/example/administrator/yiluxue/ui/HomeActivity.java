package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

/**
 * 首页：登录后进入，各功能的入口
 */
public class HomeActivity extends BaseActivity2 {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("首页");
        findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_welcome_home)).setText("欢迎您，" + PrefsHelper.get("userName", ""));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, findViewById(R.id.include_home_view));
    }
}

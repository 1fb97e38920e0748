/*
 * Base for screens that only show a title bar. Subclasses return the title text; the layout, the
 * title bar binding and the back button are shared.
 */
package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

/**
 * 只被打开、不返回数据的页面：标题栏加一行提示
 */
public abstract class PlainActivity extends BaseActivity2 {

    protected abstract String getTitleText();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleText());
        // The left title button always closes the screen, and nothing here sets a result for the
        // caller.
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, findViewById(R.id.include_plain_view));
    }
}

/*
 * Base for screens that show a title bar over one list. Subclasses supply the title and fill
 * mListView once their data arrives. initView injects annotations before it looks up views, then
 * wires the back button to finish.
 */
package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

import org.xutils.x;

/**
 * 标题栏加一个列表（activity_list）的页面；子类的 @Event 方法在 initView 里注入
 */
public abstract class ListScreenActivity extends BaseActivity2 {
    /**
     * Stays null until initView runs; subclasses set its adapter from their request callbacks.
     */
    protected ListView mListView;

    protected abstract String getTitleText();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void initView() {
        // Injection runs first, so an @Event listener that a subclass declares for the list is
        // bound during initView.
        x.view().inject(this);
        mListView = (ListView) findViewById(R.id.lv_list);
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleText());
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
        TitleBarHelper.getInstance().init(this, findViewById(R.id.include_list_view));
    }
}

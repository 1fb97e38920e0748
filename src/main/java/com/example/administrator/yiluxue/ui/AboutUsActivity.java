/*
 * Picks its title from the type extra; any value but "2", including a missing extra, gives 关于我们.
 */
package com.example.administrator.yiluxue.ui;

/**
 * type "1" 关于我们，"2" 商务合作
 */
public class AboutUsActivity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return "2".equals(getIntent().getStringExtra("type")) ? "商务合作" : "关于我们";
    }
}

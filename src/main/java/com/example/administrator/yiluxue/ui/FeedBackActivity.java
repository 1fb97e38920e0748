/*
 * Plain screen that only supplies its title text to the shared title-bar-and-message layout.
 */
package com.example.administrator.yiluxue.ui;

public class FeedBackActivity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return "意见反馈";
    }
}

/*
 * Subclass of PlainActivity whose only change is the title text it returns.
 */
package com.example.administrator.yiluxue.ui;

public class CompleteMaterialActivity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return "完善资料";
    }
}

/*
 * Edits the name and returns it under the name key, with no input check.
 */
package com.example.administrator.yiluxue.ui;

public class EditNameActivity extends EditFieldActivity {
    @Override
    protected String getTitleText() {
        return "修改姓名";
    }

    @Override
    protected String getExtraName() {
        return "name";
    }
}

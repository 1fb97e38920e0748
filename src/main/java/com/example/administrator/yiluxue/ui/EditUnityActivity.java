/*
 * Edits the work unit and returns it under the unit key, with no input check.
 */
package com.example.administrator.yiluxue.ui;

public class EditUnityActivity extends EditFieldActivity {
    @Override
    protected String getTitleText() {
        return "修改单位";
    }

    @Override
    protected String getExtraName() {
        return "unit";
    }
}

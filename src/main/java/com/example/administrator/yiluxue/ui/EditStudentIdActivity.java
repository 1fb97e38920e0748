/*
 * Shows the title 修改专业 and returns the unchecked input under the studentId key.
 */
package com.example.administrator.yiluxue.ui;

public class EditStudentIdActivity extends EditFieldActivity {
    @Override
    protected String getTitleText() {
        return "修改专业";
    }

    @Override
    protected String getExtraName() {
        return "studentId";
    }
}

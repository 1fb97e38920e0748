/*
 * Edits the ID card number and returns it under card; saving is refused unless
 * ValidatorUtils.isIdCard accepts the trimmed input.
 */
package com.example.administrator.yiluxue.ui;

import com.example.administrator.yiluxue.utils.ValidatorUtils;

public class EditCardActivity extends EditFieldActivity {
    @Override
    protected String getTitleText() {
        return "修改身份证号";
    }

    @Override
    protected String getExtraName() {
        return "card";
    }

    @Override
    protected boolean accepts(String value) {
        return ValidatorUtils.isIdCard(value);
    }
}

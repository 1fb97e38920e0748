/*
 * Edits the phone number and returns it under phoneNumber. Saving requires ValidatorUtils.isMobile
 * to accept the trimmed input; otherwise a toast asks for a valid value.
 */
package com.example.administrator.yiluxue.ui;

import com.example.administrator.yiluxue.utils.ValidatorUtils;

public class EditPhoneActivity extends EditFieldActivity {
    @Override
    protected String getTitleText() {
        return "修改手机号";
    }

    @Override
    protected String getExtraName() {
        return "phoneNumber";
    }

    @Override
    protected boolean accepts(String value) {
        return ValidatorUtils.isMobile(value);
    }
}

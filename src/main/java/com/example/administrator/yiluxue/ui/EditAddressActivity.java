/*
 * Edits the location and returns it under the address key, accepting any input.
 */
package com.example.administrator.yiluxue.ui;

public class EditAddressActivity extends EditFieldActivity {
    @Override
    protected String getTitleText() {
        return "修改所在地";
    }

    @Override
    protected String getExtraName() {
        return "address";
    }
}

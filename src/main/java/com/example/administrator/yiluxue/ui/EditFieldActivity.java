/*
 * Template for pages that edit one field. Subclasses give the title, the result key and optionally
 * a check, and this class wires the shared layout, the save button and the back button.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;

/**
 * 修改一项资料：输入后点“保存”，把值作为 getExtraName() 返回给设置页
 */
public abstract class EditFieldActivity extends BaseActivity2 implements View.OnClickListener {

    protected abstract String getTitleText();

    protected abstract String getExtraName();

    /** 输入是否可用；不可用时提示 */
    protected boolean accepts(String value) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleText());
        TextView save = (TextView) findViewById(R.id.txt_right);
        save.setText("保存");
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, findViewById(R.id.include_edit_view));
    }

    /**
     * Save trims the input, checks it with accepts and returns it with RESULT_OK. Any other click,
     * such as btn_left, finishes without setting a result, so the caller receives a cancel.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_right) {
            String value = ((EditText) findViewById(R.id.et_edit_value)).getText().toString().trim();
            if (!accepts(value)) {
                // substring(2) drops the two-character prefix 修改 from the title, so 修改手机号 gives
                // 请输入正确的手机号.
                ToastUtils.showToast(this, "请输入正确的" + getTitleText().substring(2));
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra(getExtraName(), value));
        }
        finish();
    }
}

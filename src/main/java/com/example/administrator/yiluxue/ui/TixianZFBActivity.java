/*
 * Collects an Alipay withdrawal name and account, checks them and posts a withdrawal request with
 * way "1" to the same endpoint as the bank and WeChat pages. Amount and fee come from the
 * launching Intent's "total" and "fee" extras and are sent unchanged. A successful reply is shown
 * as a toast, then MyAccountActivity opens and this page closes.
 */
package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.http.ApiClient;

import org.xutils.x;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.http.RequestParams;

/**
 * 支付宝提现
 */
@ContentView(R.layout.activity_tixian_zhifubao)
public class TixianZFBActivity extends BaseActivity2{

    @ViewInject(R.id.include_tx_zhifub_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_account)
    private EditText et_account;
    @ViewInject(R.id.et_reAccount)
    private EditText et_reAccount;
    /**
     * Set in initData from the Intent, and null if an extra is missing.
     */
    private String totalCash, fee;

    @Event(value = {R.id.btn_left, R.id.btn_commit})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_commit:
                String name = et_name.getText().toString();
                // The name is checked before the accounts, so a missing name is reported first.
                if (name.equals("") || name == null) {
                    ToastUtils.showToast(this, "请输入姓名");
                    return;
                }
                String account = et_account.getText().toString();
                String reAccount = et_reAccount.getText().toString();
                // Both account fields must be filled. If they differ, both are cleared for
                // re-entry.
                if (account.equals("") || reAccount.equals("") || account == null || reAccount == null) {
                    ToastUtils.showToast(this, "请输入支付宝账号");
                    return;
                } else if (!account.equals(reAccount)) {
                    ToastUtils.showToast(this, "两次账号不同，请重新输入");
                    et_account.setText("");
                    et_reAccount.setText("");
                    return;
                }
                RequestParams params = new RequestParams("https://newapi.learnsite.example/api/withdrawService.aspx");

                // The request uses the same action as the other channels. way "1" selects Alipay,
                // and only alipayname and alipayaccount carry values.
                params.addParameter("action", "withdrawadd");
                // guid and uid come from stored preferences, with empty strings as defaults.
                params.addParameter("guid", PrefsHelper.get("guid", ""));
                params.addParameter("uid", PrefsHelper.get("uid", ""));
                params.addParameter("fee", fee);
                params.addParameter("cash", totalCash);
                params.addParameter("way", "1");
                params.addParameter("wname", "");
                params.addParameter("waccount", "");
                params.addParameter("bank", "");
                params.addParameter("bname", "");
                params.addParameter("baccount", "");
                params.addParameter("branchname", "");
                params.addParameter("alipayname", name);
                params.addParameter("alipayaccount", account);

                // The reply is delivered under the tag "tixian".
                new ApiClient(this).request(this, "tixian", params);
                break;

        }

    }

    @Override
    public void onRequestSuccess(String tag, Object result) {
        super.onRequestSuccess(tag, result);
        // The result's text is shown, then the account page opens and this form finishes, so back
        // does not return to it.
        ToastUtils.showToast(this, result.toString());
        ActivityNavigator.navigateTo(MyAccountActivity.class);
        finish();
    }

    @Override
    protected void initData() {
        // Read once on start and reused for every submit.
        totalCash = getIntent().getStringExtra("total");
        fee = getIntent().getStringExtra("fee");
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("支付宝提现");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tixian_zhifubao;
    }
}

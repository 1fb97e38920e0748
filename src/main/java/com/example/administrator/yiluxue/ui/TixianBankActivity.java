/*
 * Collects bank-card withdrawal details, checks them and posts a withdrawal request with way "3".
 * The amount and fee come from the launching Intent's "total" and "fee" extras and are sent
 * unchanged. A successful reply is shown as a toast, then MyAccountActivity opens and this page
 * closes. The WeChat and Alipay pages post the same action, but with their own way value and
 * account fields.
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
 * 银行卡提现
 */
@ContentView(R.layout.activity_tixian_yinlian)
public class TixianBankActivity extends BaseActivity2{

    @ViewInject(R.id.include_yixian_yinlian_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_bank)
    private EditText et_bank;
    @ViewInject(R.id.et_branch)
    private EditText et_branch;
    @ViewInject(R.id.et_account)
    private EditText et_account;
    @ViewInject(R.id.et_reAccount)
    private EditText et_reAccount;

    /**
     * Set in initData from the Intent. getStringExtra gives null when an extra is absent.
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
                String bank = et_bank.getText().toString();
                String branch = et_branch.getText().toString();
                String account = et_account.getText().toString();
                String reAccount = et_reAccount.getText().toString();
                // All five fields must be non-empty, and the account must equal its repeat. On a
                // mismatch both fields keep what was typed.
                if (name.equals("") || bank.equals("") || branch.equals("") || account.equals("") || reAccount.equals("")) {
                    ToastUtils.showToast(this, "请输入完整信息！");
                    return;
                } else if (!account.equals(reAccount)) {
                    ToastUtils.showToast(this, "两次输入得账号不同，请重新输入");
                    return;
                }
                RequestParams params = new RequestParams("https://newapi.learnsite.example/api/withdrawService.aspx");

                // The same endpoint and action serve all three channels. way "3" selects the bank
                // card, and the WeChat and Alipay fields are sent empty.
                params.addParameter("action", "withdrawadd");
                // guid and uid come from stored preferences, with empty strings as defaults.
                params.addParameter("guid", PrefsHelper.get("guid", ""));
                params.addParameter("uid", PrefsHelper.get("uid", ""));
                params.addParameter("fee", fee);
                params.addParameter("cash", totalCash);
                params.addParameter("way", "3");
                params.addParameter("wname", "");
                params.addParameter("waccount", "");
                params.addParameter("bank", bank);
                // The entered name goes in as the account holder name bname, next to the bank,
                // branch and card number.
                params.addParameter("bname", name);
                params.addParameter("baccount", account);
                params.addParameter("branchname", branch);
                params.addParameter("alipayname", "");
                params.addParameter("alipayaccount", "");

                // The reply comes back under the tag "tixian".
                new ApiClient(this).request(this, "tixian", params);
                break;

        }

    }

    @Override
    public void onRequestSuccess(String tag, Object result) {
        super.onRequestSuccess(tag, result);
        // Runs for any successful reply and shows the result's text. Opening the account page and
        // then finishing means back does not return to this form.
        ToastUtils.showToast(this, result.toString());
        ActivityNavigator.navigateTo(MyAccountActivity.class);
        finish();
    }

    @Override
    protected void initData() {
         // Read once on start and sent in every request from this page.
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
        tv_title.setText("银行卡提现");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tixian_yinlian;
    }
}

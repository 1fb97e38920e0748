/*
 * Shows the user's account balance and sends taps on the account menu to the recharge, withdraw,
 * withdrawal-record, pay-for-others and recharge-for-others screens. loadData posts the stored uid
 * as JSON. The response comes back through onRequestSuccess under the tag get_yu_e, which formats
 * the amount, shows it and keeps it in balance. The click handler later reads balance and passes
 * it to ReChargeForAnotherActivity, so what that screen receives depends on whether the request
 * has already completed.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.ValidatorUtils;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.entity.MyBalanceInfo;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_myaccount)
public class MyAccountActivity extends BaseActivity2 {
    @ViewInject(R.id.include_myaccount_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_account)
    private TextView tv_account;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Formatted balance text. It stays null until the get_yu_e response has been handled, so an
     * early tap on tv_daichong sends a null count extra.
     */
    private String balance;
    @Event({R.id.btn_left,R.id.tv_chongzhi,R.id.tv_tixian,R.id.tv_tixianjilu,R.id.tv_xiugaizhifumima,R.id.tv_fapiaoguanli
            ,R.id.tv_daifu,R.id.tv_daichong})
           private void onClick(View view){
        Intent intent = new Intent();
        // The back button finishes the activity and never reaches the navigation call at the end
        // of the method.
        if (view.getId() == R.id.btn_left){
            finish();
        }else {
            switch (view.getId()){
                case R.id.tv_chongzhi:
                    intent.setClass(MyAccountActivity.this,RechargeActivity.class);
                    break;
                case R.id.tv_tixian:
                    intent.setClass(MyAccountActivity.this,WithdrawCrashActivity.class);
                    break;
                case R.id.tv_tixianjilu:
                    intent.setClass(MyAccountActivity.this,RecordTixianActivity.class);
                    break;
                case R.id.tv_xiugaizhifumima:
                    ToastUtils.showLong(MyAccountActivity.this,"敬请期待!");
                    // The payment-password and invoice entries only show a toast and return before
                    // any screen is started.
                    return;
                case R.id.tv_fapiaoguanli:
                    ToastUtils.showLong(MyAccountActivity.this,"敬请期待");
                    return;
                case R.id.tv_daifu:
                    intent.setClass(MyAccountActivity.this,DaiFuActivity.class);
                    break;
                case R.id.tv_daichong:
                    intent.setClass(MyAccountActivity.this, ReChargeForAnotherActivity.class);
                    intent.putExtra("count",balance);
                    break;
            }
            ActivityNavigator.start(MyAccountActivity.this,intent,true);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(MyAccountActivity.this, includeView);
    }

    @Override
    protected void initView() {
        // Binds the @ViewInject fields; it must run before tv_title is used on the next line.
        x.view().inject(this);
        tv_title.setText("我的账户");
    }

    //请求账户余额
    @Override
    protected void loadData() {
        RequestParams params = new RequestParams("http://newapi.edu-platform.example/api/Trade/GetBalance_APP");
        String json = JsonUtils.toJson("uid",PrefsHelper.get("uid",""));
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        LogUtils.debug("账户数据请求："+params+"\n"+"paramsJson:"+params.getBodyContent());
        // The tag get_yu_e is what onRequestSuccess matches to recognise this response.
        new ApiClient(MyAccountActivity.this).request(MyAccountActivity.this,"get_yu_e",params);
    }

    //加载完成数据
    @Override
    public void onRequestSuccess(String tag, Object object) {
        super.onRequestSuccess(tag, object);
        // Responses with other tags are left to the superclass call above.
        if (tag.equals("get_yu_e")){
            MyBalanceInfo myBalanceInfo = (MyBalanceInfo) object;
            // getData must hold a numeric string, or parseDouble throws NumberFormatException. The
            // formatted text is what both the label and the recharge-for-others extra receive.
            balance = ValidatorUtils.formatMoney(Double.parseDouble(myBalanceInfo.getData()));
            tv_account.setText(balance);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myaccount;
    }
}

/*
 * Collects the payment password through a PasswordView and pays the order named by the intent's
 * "code" extra from the account balance when the entry matches the password stored in preferences.
 * initData reads the extras and attaches three listeners to the view. Completed input triggers
 * validation and the payment request, the cancel icon closes the screen, and the forget link opens
 * ChangePayPassWordActivity. The server's answer comes back through onRequestSuccess, which opens
 * the order list, or through onRequestFailure, which toasts the failure message.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.callback.OnFinishInputListener;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.utils.IdTagEncoder;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidatorUtils;
import com.example.administrator.yiluxue.view.PasswordView;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.demo_activity)
public class PayPassWordActivity extends BaseActivity2 {

    /**
     * View passed to TitleBarHelper so the layout is padded below the status bar.
     */
    @ViewInject(R.id.demo_view)
    private View view;

    @ViewInject(R.id.pwd_view)
    private PasswordView pwdView;

    //订单编号
    private String orderCode;

    //支付方式
    private String payType;


    @Override
    protected int getLayoutId() {
        return R.layout.demo_activity;
    }


    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        //加入一个空的标题栏，填充状态栏
        TitleBarHelper.getInstance().init(this, view);
    }


    @Override
    protected void initView() {
        x.view().inject(this);
    }

    @Override
    protected void initData() {

        //得到订单编号
        Intent intent = getIntent();
        // Becomes orderCode in the payment body; it is null if the extra is absent.
        orderCode = intent.getStringExtra("code");
        payType = intent.getStringExtra("type");

        pwdView.setOnFinishInput(new OnFinishInputListener() {
            @Override
            public void onFinishInput() {

                // Reads the stored payment password, defaulting to an empty string when nothing is
                // stored.
                String localPayPassWord = PrefsHelper.get("paypassword", "");
                String unCipher = pwdView.getStrPassword();

                // The entry is checked for format first, and only a well-formed entry is compared
                // with the stored value; a malformed one goes no further here.
                if (ValidatorUtils.isValidPayPassword(PayPassWordActivity.this, unCipher)) {

                    if (localPayPassWord.equals(unCipher)) {
                        // Only the encoded form of the entered password goes into the request; the
                        // plain entry is never sent.
                        String cipherPayPassword = IdTagEncoder.encode(unCipher);

                        //余额支付
                        RequestParams params = new RequestParams("https://newapi.course-site.example/api/Orders/YePayOrders_APP");

                        // Builds the JSON body with the device marker, the user id from
                        // preferences, the order code and the encoded password.
                        Map<String, Object> stringMaps = new HashMap<>();
                        stringMaps.put("operateDevice", "android");
                        stringMaps.put("uid", PrefsHelper.get("uid", ""));
                        stringMaps.put("orderCode", orderCode);
                        stringMaps.put("payPwd", cipherPayPassword);
                        String json = JsonUtils.toJson(stringMaps);
                        // Marks the body as JSON, so the map serialized above is sent as the
                        // request content.
                        params.setAsJsonContent(true);
                        params.setBodyContent(json);
                        LogUtils.info("余额支付params ： " + params);
                        ApiClient apiClient = new ApiClient(PayPassWordActivity.this);
                        // The request is tagged "yu_e"; both result callbacks below handle every
                        // action the same way, and this is the only request the screen sends.
                        apiClient.request(PayPassWordActivity.this, "yu_e", params);
                    } else {

                        // On a mismatch the user only sees a toast, and no request is made.
                        ToastUtils.showShort(PayPassWordActivity.this, "支付密码错误!");

                    }
                }

            }
        });

        pwdView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pwdView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入找回
                Intent toActIntent = new Intent(PayPassWordActivity.this, ChangePayPassWordActivity.class);
                ActivityNavigator.start(PayPassWordActivity.this, toActIntent, false);
            }
        });


    }

    @Override
    public void onRequestSuccess(String action, Object obj) {
        super.onRequestSuccess(action, obj);
        // Any successful response counts as a completed payment, and the screen moves on to
        // OrderActivity.
        ToastUtils.showShort(this, "支付成功！");

        //进入订单界面
        Intent toActIntent = new Intent(this, OrderActivity.class);
        ActivityNavigator.start(this, toActIntent, false);

    }

    @Override
    public void onRequestFailure(String action, Object obj) {
        super.onRequestFailure(action, obj);
        // The failure object's text is shown to the user as is.
        ToastUtils.showLong(this, obj.toString());
    }


}

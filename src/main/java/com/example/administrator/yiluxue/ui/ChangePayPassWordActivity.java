/*
 * Sets a new payment password. The login password and the new password are encoded with
 * IdTagEncoder and sent as a JSON body. On success the new value is saved locally under
 * paypassword and the page closes.
 */
package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.utils.IdTagEncoder;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidatorUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置支付密码：凭登录密码设新的 6 位支付密码，保存到服务器和本地 paypassword
 */
public class ChangePayPassWordActivity extends BaseActivity2 {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_login_pwd)
    private EditText et_login_pwd;
    @ViewInject(R.id.et_pay_pwd)
    private EditText et_pay_pwd;
    /**
     * Holds the value that was sent, so onRequestSuccess stores exactly what was submitted even if
     * the field changed afterwards.
     */
    private String payPassword;

    @Event({R.id.btn_left, R.id.btn_commit})
    private void onClick(View view) {
        if (view.getId() == R.id.btn_left) {
            finish();
            return;
        }
        payPassword = et_pay_pwd.getText().toString();
        // Stops before any request is made when the check fails.
        if (!ValidatorUtils.isValidPayPassword(this, payPassword)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("uid", PrefsHelper.get("uid", ""));
        map.put("loginPwd", IdTagEncoder.encode(et_login_pwd.getText().toString()));
        map.put("payPwd", IdTagEncoder.encode(payPassword));
        RequestParams params = new RequestParams("http://newapi.course-site.example/api/UsersInfo/SetPayPwd_APP");
        // The map goes as a JSON request body rather than as form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(JsonUtils.toJson(map));
        // set_paypassword is in neither ApiClient map, so success and failure both deliver the
        // Info text, which is shown as a toast.
        new ApiClient(this).request(this, "set_paypassword", params);
    }

    @Override
    public void onRequestSuccess(String tag, Object result) {
        // Stored as typed, not in its encoded form.
        PrefsHelper.put("paypassword", payPassword);
        ToastUtils.showToast(this, result.toString());
        finish();
    }

    @Override
    public void onRequestFailure(String tag, Object error) {
        ToastUtils.showToast(this, error.toString());
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title bar is set up on the included layout, after initView has injected the views.
        TitleBarHelper.getInstance().init(this, findViewById(R.id.include_change_paypwd_view));
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("设置支付密码");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_paypwd;
    }
}

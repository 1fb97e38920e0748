/*
 * Changes the login password. changePassword checks the encoded old password against the one
 * stored under "passWord", checks the new one with ValidatorUtils, checks that both entries match
 * and that the new one differs from the old, then posts uid and the encoded new password as JSON.
 * On success the stored password is replaced with the encoded new one and the page closes, and on
 * failure the server's message is shown.
 */
package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.utils.IdTagEncoder;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidatorUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_chanage_login_psw)
public class ChangeLoginPswActivity extends BaseActivity2 {
    @ViewInject(R.id.et_password)
    private EditText et_password;//旧密码

    @ViewInject(R.id.et_login_password)
    private EditText et_login_password;// 输入新密码

    @ViewInject(R.id.et_reLogin_password)
    private EditText et_reLogin_password;// 再次输入密码

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.include_change_login_view)
    private LinearLayout includeView;

    @Event(type = View.OnClickListener.class, value = {R.id.btn_left, R.id.btn_makesure})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_makesure:
                if (ValidatorUtils.isFastClick()) {// 防止重复点击
                    return;
                }
                // 修改登录密码
                changePassword();
                break;
        }
    }

    /**
     * Kept in a field because onRequestSuccess needs it after the reply arrives, and it holds what
     * was typed when confirm was last tapped.
     */
    String newPassword;// 保存新密码，修改成功后，再将新密码保存到本地

    /**
     * 修改密码
     */
    private void changePassword() {
        // Only the old password is trimmed, and the new entries are used exactly as typed, so
        // spaces count.
        String oldPassword = et_password.getText().toString().trim();
        newPassword = et_login_password.getText().toString();
        String re_newPassword = et_reLogin_password.getText().toString();

        // The stored value is in encoded form, so the typed old password is encoded with
        // IdTagEncoder before comparing.
        if (!IdTagEncoder.encode(oldPassword).equals(PrefsHelper.get("passWord", ""))) {
            ToastUtils.showToast(this, "请输入正确的旧密码！");
            return;
        }
        // When the validator rejects the password, this method just returns and shows nothing of
        // its own.
        if (ValidatorUtils.isPasswordInvalid(this, newPassword)) {
            return;
        }
        if (!newPassword.equals(re_newPassword)) {
            ToastUtils.showToast(this, "两次密码不同，请重新输入！");
            return;
        }
        // Compares the texts before encoding, e.g. an old entry of " abc" is trimmed to "abc" and
        // then refused against a new "abc".
        if (oldPassword.equals(newPassword)) {
            ToastUtils.showToast(this, "新密码不能和旧密码一致！");
            return;
        }
        // 对密码进行加密处理
        String encryptedPassword = IdTagEncoder.encode(newPassword);
        RequestParams params = new RequestParams("https://api.sample.example/api/UsersInfo/ResetPassWord_APP");
        Map<String, String> map = new HashMap<>();
        map.put("i_id", PrefsHelper.get("uid", ""));
        map.put("s_loginpwd", encryptedPassword);
        String json = JsonUtils.toJson(map);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        LogUtils.log("修改登录密码 params : " + params + " , json : " + json);
        ApiClient client = new ApiClient(this);
        // The reply comes back to onRequestSuccess tagged "UPDATE_LOGINPWD".
        client.request(null, this, "UPDATE_LOGINPWD", params);
    }

    @Override
    public void onRequestSuccess(String type, Object result) {
        super.onRequestSuccess(type, result);
        if (type.equals("UPDATE_LOGINPWD")) {
            ToastUtils.showToast(this, result.toString());
            // 修改本地保存密码
            PrefsHelper.put("passWord", IdTagEncoder.encode(newPassword));
            finish();
        }
    }

    @Override
    public void onRequestFailure(String type, Object result) {
        super.onRequestFailure(type, result);
        ToastUtils.showToast(this, result.toString());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        x.view().inject(this);

        tv_title.setText("修改登录密码");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chanage_login_psw;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, includeView);
    }
}

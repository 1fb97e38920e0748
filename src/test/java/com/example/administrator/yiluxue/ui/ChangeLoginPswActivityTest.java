/*
 * Tests the login password change screen. enter() fills the old, new and repeated password fields
 * and taps confirm. A valid change shows a success toast, finishes the screen and stores
 * IdTagEncoder.encode of the new password both in PrefsHelper and in the server's users table; a
 * fresh login then reaches the home screen. Each invalid entry gives its own toast and changes
 * nothing, and a uid the server doesn't know gets the server's error.
 */
package com.example.administrator.yiluxue.ui;

import static com.example.administrator.yiluxue.ui.SettingActivityTest.openSettings;
import static com.example.administrator.yiluxue.ui.SettingActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.administrator.yiluxue.AppTest;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.IdTagEncoder;

import org.junit.Test;

public class ChangeLoginPswActivityTest extends AppTest {

    private static void enter(ChangeLoginPswActivity c, String old, String pwd, String again) throws Exception {
        type(c, R.id.et_password, old);
        type(c, R.id.et_login_password, pwd);
        type(c, R.id.et_reLogin_password, again);
        tap(c, R.id.btn_makesure);
    }

    @Test
    public void validChangeIsSavedAndLogsIn() throws Exception {
        SettingActivity s = openSettings(startLoggedIn());
        tap(s, R.id.tv_change_psw);
        ChangeLoginPswActivity c = follow(ChangeLoginPswActivity.class);
        enter(c, "abc123", "xyz789", "xyz789");
        waitFor("reply", () -> "密码修改成功".equals(toast()));
        assertTrue(c.isFinishing());
        assertEquals(IdTagEncoder.encode("xyz789"), PrefsHelper.get("passWord", ""));
        // The check reads the first row of the server's users table, which is the logged-in user
        // in this data.
        assertEquals(IdTagEncoder.encode("xyz789"), server.table("users").get(0).getAsJsonObject().get("s_loginpwd").getAsString());

        // No fields are typed on the login screen, so the login that reaches home uses what was
        // stored after the change.
        launch(LogInActivity.class);
        follow(HomeActivity.class);
        assertEquals("登录成功！", toast());
    }

    @Test
    public void wrongInputsAreRefusedAndServerErrorsShown() throws Exception {
        startLoggedIn();
        ChangeLoginPswActivity c = launch(ChangeLoginPswActivity.class);
        // Each case is old, new, repeat and the expected toast: wrong old password, a new one too
        // short, a mismatched repeat, and a new one equal to the old. Each toast is read at once,
        // with no waitFor.
        String[][] cases = {
                {"abc124", "xyz789", "xyz789", "请输入正确的旧密码！"},
                {"abc123", "xyz", "xyz", "密码需为6-16位字母和数字的组合"},
                {"abc123", "xyz789", "xyz788", "两次密码不同，请重新输入！"},
                {"abc123", "abc123", "abc123", "新密码不能和旧密码一致！"},
        };
        for (String[] k : cases) {
            enter(c, k[0], k[1], k[2]);
            assertEquals(k[3], toast());
        }
        assertFalse(c.isFinishing());
        assertEquals(IdTagEncoder.encode("abc123"), PrefsHelper.get("passWord", ""));

        // With an unknown uid the input is accepted by the screen but rejected by the server, and
        // the stored password must stay as it was.
        PrefsHelper.put("uid", "99");
        enter(c, "abc123", "xyz789", "xyz789");
        waitFor("reply", () -> "用户不存在".equals(toast()));
        assertEquals(IdTagEncoder.encode("abc123"), PrefsHelper.get("passWord", ""));
    }
}

/*
 * Robolectric tests drive the login screen through AppTest helpers against a test server, then
 * read back what the app saved through PrefsHelper. typeAndLogIn is the shared path: it launches a
 * fresh screen, fills in account and password, and presses login. Server replies arrive
 * asynchronously, so those outcomes are polled with waitFor. Checks that happen before any reply
 * are asserted directly. The update and permission tests go through the dialogs that LogInActivity
 * opens at start.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.yiluxue.AppTest;
import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.IdTagEncoder;
import com.yanzhenjie.permission.PermissionActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LogInActivityTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Every call launches a new LogInActivity, so a test that calls it several times works on a
     * fresh screen each time, and toast() reflects the latest attempt.
     */
    private LogInActivity typeAndLogIn(String account, String password) throws InterruptedException {
        LogInActivity login = launch(LogInActivity.class);
        type(login, R.id.et_phone, account);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void appStartsOnTheLoginScreen() throws Exception {
        // The launcher intent is limited to this package, so the first match must be the launcher
        // entry in the manifest, not merely any activity that exists.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(LogInActivity.class.getName(), found.get(0).activityInfo.name);
        assertTrue(app() instanceof MyApplication);
        LogInActivity login = launch(LogInActivity.class);
        assertEquals("登录", ((TextView) login.findViewById(R.id.btn_login)).getText().toString());
    }

    @Test
    public void savedCredentialsLogInAtStart() throws Exception {
        startLoggedIn();
        // The uid is expected to come from the automatic login with the saved credentials, since
        // nothing is typed in this test.
        assertEquals("1", PrefsHelper.get("uid", ""));
        assertEquals("登录成功！", toast());
    }

    @Test
    public void typedCredentialsLogInAndSaveTheUser() throws Exception {
        typeAndLogIn("13800000001", "abc123");
        follow(HomeActivity.class);
        assertEquals("1", PrefsHelper.get("uid", ""));
        assertEquals("张三", PrefsHelper.get("userName", ""));
        assertTrue(PrefsHelper.get("loginStr", "").contains("\"s_idnumber\":\"110101199003070011\""));
        assertEquals("13800000001", PrefsHelper.get("userCard", ""));
        // The password is kept only in its IdTagEncoder form, so the expected value goes through
        // the same encoder instead of being written as a literal.
        assertEquals(IdTagEncoder.encode("abc123"), PrefsHelper.get("passWord", ""));
    }

    @Test
    public void accountAndPasswordAreCheckedBeforeAnyRequest() throws Exception {
        // No waitFor here: an empty account and malformed numbers must be rejected with an
        // immediate toast. The five-digit number fits neither a phone number nor an 18-character
        // ID.
        typeAndLogIn("", "abc123");
        assertEquals("请输入正确的账号密码", toast());
        typeAndLogIn("12345", "abc123");
        assertEquals("请输入正确的手机号或者身份证号码", toast());
        typeAndLogIn("110101199003070012", "abc123"); // wrong check digit
        assertEquals("请输入正确的手机号或者身份证号码", toast());
    }

    @Test
    public void loginOutcomes() throws Exception {
        // Each step relies on an account seeded on the test server. A wrong password by ID number
        // must leave no uid behind.
        typeAndLogIn("110101199003070011", "wrong1");
        waitFor("wrong password", () -> "您输入的密码有误！".equals(toast()));
        assertEquals("", PrefsHelper.get("uid", ""));

        // When an account is refused, both input fields are emptied.
        LogInActivity refused = typeAndLogIn("13900000009", "abc123");
        waitFor("refusal", () -> "账号不存在".equals(toast()));
        assertEquals("", ((TextView) refused.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("", ((TextView) refused.findViewById(R.id.et_password)).getText().toString());

        // This account belongs to another platform: the message dialog names it, and the negative
        // button only closes the dialog.
        typeAndLogIn("13800000003", "abc123");
        waitFor("other platform", () -> dialog() != null && text(dialog(), R.id.dialog_message).startsWith("登录平台错误:"));
        assertTrue(text(dialog(), R.id.dialog_message).contains("和田专技"));
        dialog().findViewById(R.id.dialog_negative).performClick();
        assertFalse(dialog().isShowing());

        // An account with an incomplete profile is sent to CompleteMaterialActivity with flag "1",
        // yet its login reply is still saved.
        typeAndLogIn("13800000002", "abc123");
        CompleteMaterialActivity complete = follow(CompleteMaterialActivity.class);
        assertEquals("1", complete.getIntent().getStringExtra("flag"));
        assertTrue(PrefsHelper.get("loginStr", "").contains("110102199208150249"));
    }

    @Test
    public void twoBackPressesFinishEveryActivity() throws Exception {
        // startLoggedIn leaves HomeActivity open underneath, so the test can tell whether the
        // second press finishes more than the login screen.
        HomeActivity home = startLoggedIn();
        LogInActivity login = launch(LogInActivity.class);
        login.onBackPressed();
        assertEquals("再次点击退出应用", toast());
        assertFalse(home.isFinishing());
        login.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(login.isFinishing());
    }

    /**
     * The storage permissions must be granted before the update dialog can appear. Pressing its
     * positive button starts the download, and the dialog is returned so its progress text can be
     * read afterwards.
     */
    private Dialog offeredUpdate(LogInActivity login) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        waitFor("update dialog", () -> dialog() != null && "发 现 更 新".equals(text(dialog(), R.id.dialog_title)));
        Dialog update = dialog();
        update.findViewById(R.id.dialog_positive).performClick();
        return update;
    }

    @Test
    public void newerVersionIsDownloadedWithProgress() throws Exception {
        Dialog update = offeredUpdate(launch(LogInActivity.class));
        waitFor("download", () -> "已完成更新".equals(toast()));
        // When the download completes, the progress text reads 100 percent and the dialog closes.
        assertEquals("正在更新 100 % ......", text(update, R.id.dialog_progress_text));
        assertFalse(update.isShowing());
    }

    @Test
    public void badUpdateAddressSaysSo() throws Exception {
        // The version record now points at an apk file the test server does not have, so the
        // download fails and the dialog stays with its error text visible.
        server.version().addProperty("apk", "missing.apk");
        Dialog update = offeredUpdate(launch(LogInActivity.class));
        waitFor("failure", () -> "更新地址有误".equals(toast()));
        assertEquals("更新异常", text(update, R.id.dialog_progress_text));
        assertEquals(View.VISIBLE, update.findViewById(R.id.dialog_progress_text).getVisibility());
    }

    @Test
    public void storagePermissionIsAskedAndItsRefusalExplained() throws Exception {
        launch(LogInActivity.class);
        // Launching the login screen first starts the permission library's activity. It is built
        // from that same intent so its result handler can be called.
        Intent asked = shadowOf(app()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());
        Activity permission = Robolectric.buildActivity(PermissionActivity.class, asked).setup().get();
        String[] permissions = LogInActivity.PERMISSIONS;
        // Both results are denials. The array holds two entries, so this assumes PERMISSIONS holds
        // two as well.
        permission.onRequestPermissionsResult(1, permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitFor("denied dialog", () -> dialog() != null && "权限获取失败".equals(text(dialog(), R.id.dialog_title)));
        assertNotNull(dialog().findViewById(R.id.dialog_negative));
    }
}

/*
 * Drives the registration screen end to end against the test server held by AppTest. Each test
 * opens the screen from the login screen, fills fields through pickers and menus, and checks the
 * resulting toasts, field texts and server tables. The helpers build on one another: pick waits on
 * the latest popup list, chooseRegion chains three picks, unitMenu waits for the unit dialog,
 * chooseMajor types the client code before the major picker opens, and sendCode reads the issued
 * code back from the server's sms table. A region must be chosen before the unit menu opens, so
 * tests call the helpers in that order.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.yiluxue.AppTest;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.IdTagEncoder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RegisterActivityTest extends AppTest {

    /**
     * Enters through the login screen's activate button and returns the register activity that the
     * button starts.
     */
    private static RegisterActivity openRegister() throws Exception {
        click(launch(LogInActivity.class), R.id.btn_activate);
        return follow(RegisterActivity.class);
    }

    /**
     * The cast assumes the id names a TextView or a subclass such as EditText; any other view
     * fails the test with a ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a picker showing that item, then taps it. */
    private static void pick(String item) throws Exception {
        // The wait covers both the popup appearing and its list holding the item, so a popup still
        // on screen without the item keeps the wait going.
        waitFor("picker with " + item, () -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && indexOf((ListView) popup.getContentView(), item) >= 0;
        });
        // The popup is fetched again instead of being kept from the lambda, then clicked at the
        // found position, which is also passed as the row id.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int position = indexOf(list, item);
        list.performItemClick(null, position, position);
    }

    /**
     * Compares each adapter item's toString with the text and returns the first match. It returns
     * -1 when the item is absent or the adapter is empty, which the wait in pick treats as not
     * ready yet.
     */
    private static int indexOf(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i).toString())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each pick waits for the next level's popup. The field ends up holding the three names joined
     * with no separator, as the assertion checks.
     */
    private static void chooseRegion(RegisterActivity register) throws Exception {
        click(register, R.id.et_province);
        pick("河北省");
        pick("石家庄市");
        pick("长安区");
        assertEquals("河北省石家庄市长安区", text(register, R.id.et_province));
    }

    /**
     * The region must already be chosen: without one, a tap on the unit field only gives a toast
     * (see pickersFillFromTheServer).
     */
    private static Dialog unitMenu(RegisterActivity register) throws Exception {
        click(register, R.id.et_unity);
        waitFor("unit menu", () -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.menu_list) != null);
        return dialog();
    }

    /**
     * The client code is typed before the major field is tapped, because an empty code makes the
     * tap show an error toast instead of the picker.
     */
    private static void chooseMajor(RegisterActivity register) throws Exception {
        type(register, R.id.et_client_encod, "ylxue0000001");
        click(register, R.id.et_profession);
        pick("护理学");
        assertEquals("护理学", text(register, R.id.et_profession));
    }

    /**
     * Waits for the success toast, then returns the code of the first sms row whose mobile
     * matches. The AssertionError fires when no such row exists, so a code sent to another number
     * never counts.
     */
    private String sendCode(RegisterActivity register, String mobile) throws Exception {
        type(register, R.id.et_phone, mobile);
        click(register, R.id.btn_sendCode);
        waitFor("code sent", () -> "发送成功".equals(toast()));
        for (JsonElement row : server.table("sms")) {
            if (row.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return row.getAsJsonObject().get("code").getAsString();
            }
        }
        throw new AssertionError("no code for " + mobile);
    }

    @Test
    public void pickersFillFromTheServer() throws Exception {
        RegisterActivity register = openRegister();
        // The unit field is tapped before any region is chosen, so only the toast may result; this
        // has to come before chooseRegion.
        click(register, R.id.et_unity);
        assertEquals("请先选择省市县", toast());
        chooseRegion(register);

        Dialog units = unitMenu(register);
        ListView list = (ListView) units.findViewById(R.id.menu_list);
        // The server holds exactly one unit for the chosen district, and clicking row 0 puts its
        // name into the unit field.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("长安区卫生服务中心", text(register, R.id.et_unity));

        click(register, R.id.et_profession);
        // With the client code still empty, the major tap is refused; chooseMajor then types the
        // code and picks.
        assertEquals("客户编码不能为空！", toast());
        chooseMajor(register);
        // Picking a major is followed by a confirmation dialog, and the wait checks only the start
        // of its message.
        waitFor("major confirm", () -> ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString().startsWith("所选专业"));
    }

    @Test
    public void customUnitNameMustFollowTheRule() throws Exception {
        RegisterActivity register = openRegister();
        chooseRegion(register);
        Dialog units = unitMenu(register);
        ((EditText) units.findViewById(R.id.menu_input)).setText("ab12医院");
        // The typed name mixes letters and digits with too few Chinese characters, so confirm
        // shows the rule toast and leaves the dialog open for another try.
        units.findViewById(R.id.menu_input_confirm).performClick();
        assertEquals("请输入最少4个中文且字母或数字不能超过5个", toast());
        assertTrue(units.isShowing());
        ((EditText) units.findViewById(R.id.menu_input)).setText("新建社区医院");
        // A name of six Chinese characters passes the rule, closes the dialog and becomes the unit
        // text.
        units.findViewById(R.id.menu_input_confirm).performClick();
        assertFalse(units.isShowing());
        assertEquals("新建社区医院", text(register, R.id.et_unity));
    }

    @Test
    public void mobileCheckBeforeTheCodeIsSent() throws Exception {
        RegisterActivity register = openRegister();
        type(register, R.id.et_phone, "13800000001");
        click(register, R.id.btn_sendCode);
        waitFor("bound", () -> "手机号已经被绑定".equals(toast()));

        String code = sendCode(register, "13900000001");
        assertEquals(code, PrefsHelper.get("phoneCode", ""));
        assertFalse(register.findViewById(R.id.btn_sendCode).isEnabled());
        assertTrue(text(register, R.id.btn_sendCode).endsWith("s后重发"));
    }

    @Test
    public void everyFieldIsChecked() throws Exception {
        RegisterActivity register = openRegister();
        // Each row holds a field id name, the value to type, and the toast expected after commit.
        // A row's value settles its own field, and the toast names the next check that fails, so
        // the rows must stay in this order. The first ID number has 17 digits, one short of 18;
        // "abc" is too short for the 6-16 rule.
        String[][] steps = {
                {"et_account", "11010119900307001", "请输入正确的18位身份证号"},
                {"et_account", "110102199208150425", "请填写密码"},
                {"et_pwd", "abc", "密码需为6-16位字母和数字的组合"},
                {"et_pwd", "abc123", "请填写姓名"},
                {"et_name", "Tom", "姓名请输入中文且不得超过15个字！"},
                {"et_name", "赵六", "请选择省份"},
        };
        for (String[] step : steps) {
            // Resolves the view id from its resource name at run time, so the table can hold names
            // instead of R.id constants.
            type(register, register.getResources().getIdentifier(step[0], "id", register.getPackageName()), step[1]);
            click(register, R.id.btn_commit);
            assertEquals(step[2], toast());
        }
        chooseRegion(register);
        click(register, R.id.btn_commit);
        assertEquals("请选择单位", toast());
        Dialog units = unitMenu(register);
        ((EditText) units.findViewById(R.id.menu_input)).setText("ab12医院");
        // A rejected custom name must not count as a chosen unit. The dialog is dismissed by hand,
        // and commit still asks for a unit.
        units.findViewById(R.id.menu_input_confirm).performClick();
        units.dismiss();
        click(register, R.id.btn_commit);
        assertEquals("请选择单位", toast());
        ((ListView) unitMenu(register).findViewById(R.id.menu_list)).performItemClick(null, 0, 0);
        click(register, R.id.et_province); // another province drops the unit
        pick("河北省");
        // The region pick ends on the province-level unit entry instead of a city, so the unit
        // stays empty and commit asks for it again.
        pick("省属单位点击此项");
        click(register, R.id.btn_commit);
        assertEquals("请选择单位", toast());
        // Choosing the region again and clicking row 0 restores a unit, so the next check reached
        // is the client code.
        chooseRegion(register);
        ((ListView) unitMenu(register).findViewById(R.id.menu_list)).performItemClick(null, 0, 0);
        click(register, R.id.btn_commit);
        assertEquals("请输入客户编码", toast());
        type(register, R.id.et_client_encod, "ylxue0000001");
        click(register, R.id.btn_commit);
        assertEquals("请选择专业", toast());
        chooseMajor(register);
        click(register, R.id.btn_commit);
        // The phone field is still empty at this point; once a number is typed, the missing code
        // is the next check.
        assertEquals("请输入正确的手机号", toast());
        type(register, R.id.et_phone, "13900000002");
        click(register, R.id.btn_commit);
        assertEquals("请输入验证码", toast());
        // A code the server never issued is rejected at commit.
        type(register, R.id.et_code, "000000");
        click(register, R.id.btn_commit);
        assertEquals("输入的验证码有误！", toast());
    }

    @Test
    public void registeredUserReturnsToLoginAndLogsIn() throws Exception {
        RegisterActivity register = openRegister();
        type(register, R.id.et_account, "110102199208150425");
        type(register, R.id.et_pwd, "pass99");
        type(register, R.id.et_name, "赵六");
        chooseRegion(register);
        unitMenu(register);
        ((ListView) dialog().findViewById(R.id.menu_list)).performItemClick(null, 0, 0);
        chooseMajor(register);
        // sendCode returns the code the server issued for this number, and typing it into the code
        // field lets commit pass every check.
        type(register, R.id.et_code, sendCode(register, "13900000003"));
        click(register, R.id.btn_commit);

        // A successful commit starts the login screen and finishes the register screen.
        LogInActivity login = follow(LogInActivity.class);
        assertTrue(register.isFinishing());
        JsonObject user = null;
        // Searches the users table for the new ID number, with the last match winning; a null
        // result means registration created no row.
        for (JsonElement row : server.table("users")) {
            if (row.getAsJsonObject().get("s_idnumber").getAsString().equals("110102199208150425")) {
                user = row.getAsJsonObject();
            }
        }
        assertNotNull(user);
        // The stored password must have the length of the 32-character hex string and differ from
        // the typed one, so it is not kept as typed on the server.
        assertEquals("9f56e06a4bb8d53ba0d68cd5d3b3b2a9".length(), user.get("s_loginpwd").getAsString().length());
        assertFalse("pass99".equals(user.get("s_loginpwd").getAsString()));
        // Locally, the password is kept as IdTagEncoder.encode of the typed value, and the login
        // JSON in prefs contains the registered name.
        assertEquals(IdTagEncoder.encode("pass99"), PrefsHelper.get("passWord", ""));
        assertTrue(PrefsHelper.get("loginStr", "").contains("赵六"));

        // Logging in with the new ID number and password reaches the home screen and stores the
        // user name.
        type(login, R.id.et_phone, "110102199208150425");
        type(login, R.id.et_password, "pass99");
        click(login, R.id.btn_login);
        follow(HomeActivity.class);
        assertEquals("赵六", PrefsHelper.get("userName", ""));
    }
}

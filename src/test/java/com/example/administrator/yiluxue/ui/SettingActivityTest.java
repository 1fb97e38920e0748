/*
 * Exercises the settings screen of a logged-in user, reached from the home screen. The tests cover
 * profile rows read from saved prefs, cache size and clearing, logout cleanup, the version check
 * and update service, the edit screens and their results, the head picture flow, and the plain
 * navigation rows. Most taps go through tap, which resets click throttling and advances the shadow
 * clock before each click. Results from child screens are delivered by hand with receiveResult.
 * Waits poll the toast, the dialog or the server tables held by AppTest.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.yiluxue.AppTest;
import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.ui.entity.MediarList;
import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.utils.ImageSaver;
import com.example.administrator.yiluxue.utils.ValidatorUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSystemClock;
import org.xutils.DbManager;
import org.xutils.x;

/**
 * Native graphics makes getPixel on the avatar and on the app icon return drawn colours, which the
 * avatar checks compare.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest extends AppTest {

    /**
     * Package-visible so other tests can reach settings the same way, through the home screen's
     * setting button.
     */
    static SettingActivity openSettings(HomeActivity home) throws InterruptedException {
        click(home, R.id.home_setting);
        return follow(SettingActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A tap a second after the last (xUtils and the app drop quick clicks; their static times outlive Robolectric's clock). */
    static void tap(Activity a, int id) throws Exception {
        aSecondLater();
        click(a, id);
    }

    /**
     * Zeroes the static lastClickTime in both classes by reflection and then moves the shadow
     * clock forward one second. The nested xUtils class is loaded by its binary name with $.
     */
    static void aSecondLater() throws Exception {
        for (Class<?> c : new Class<?>[]{Class.forName("org.xutils.view.EventListenerManager$DynamicHandler"), ValidatorUtils.class}) {
            Field last = c.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    private static String dialogText() {
        return ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    private static void confirm() {
        dialog().findViewById(R.id.dialog_positive).performClick();
    }

    /**
     * Returns null unless the ImageView holds a BitmapDrawable, and waitForAvatar treats null as
     * not ready.
     */
    private static Bitmap avatar(Activity a) {
        Drawable d = ((ImageView) a.findViewById(R.id.img_pic)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static void waitForAvatar(Activity a, int color) throws InterruptedException {
        // Samples the inner pixel (40, 40) instead of a corner, since the round crop makes corners
        // transparent (see the head picture test).
        waitFor("avatar", () -> avatar(a) != null && avatar(a).getPixel(40, 40) == color);
    }

    private static int iconColor(Activity a) {
        // The centre pixel of the app icon is the colour expected on the avatar when the profile
        // has no head picture.
        Bitmap icon = ((BitmapDrawable) a.getResources().getDrawable(R.mipmap.app_icon)).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    @Test
    public void showsSavedProfileAndAppIconWithoutHeadPicture() throws Exception {
        SettingActivity s = openSettings(startLoggedIn());
        // Each row joins a fixed label with the stored profile. The ID keeps its first two and
        // last four digits and the phone its first three and last four, with the rest masked.
        assertEquals("姓    名：张三", text(s, R.id.tv_name));
        assertEquals("身份证：11************0011", text(s, R.id.tv_id));
        assertEquals("性    别：男", text(s, R.id.tv_gender));
        assertEquals("所在地：河北省石家庄市长安区", text(s, R.id.tv_address));
        assertEquals("单    位：长安区卫生服务中心", text(s, R.id.tv_unity));
        assertEquals("手机号：138****0001", text(s, R.id.tv_phone));
        assertEquals("专    业：临床医学", text(s, R.id.tv_studentid));
        waitForAvatar(s, iconColor(s));
        // Removes the s_idnumber entry from the stored login JSON; a freshly launched settings
        // screen then shows the no-information text in the ID row.
        PrefsHelper.put("loginStr", PrefsHelper.get("loginStr", "").replaceAll("\"s_idnumber\":\"\\d+\",", ""));
        assertEquals("身份证：暂无信息", text(launch(SettingActivity.class), R.id.tv_id));
    }

    @Test
    public void cacheSizeShowsAndClears() throws Exception {
        HomeActivity home = startLoggedIn();
        // A 3000-byte file is written into the cache dir before the screen opens, so the size
        // shown is not 0KB.
        File junk = new File(home.getCacheDir(), "junk");
        Files.write(junk.toPath(), new byte[3000]);
        SettingActivity s = openSettings(home);
        assertFalse(text(s, R.id.tv_cache).equals("0KB"));
        tap(s, R.id.tv_cleancache);
        // Cancelling closes the dialog and leaves the file in place.
        dialog().findViewById(R.id.dialog_negative).performClick();
        assertFalse(dialog().isShowing());
        assertTrue(junk.exists());
        tap(s, R.id.tv_cleancache);
        assertEquals("是否清空缓存?", dialogText());
        // After confirm, the size text reads 0KB right away, while the success toast has to be
        // waited for before the file is checked.
        confirm();
        assertEquals("0KB", text(s, R.id.tv_cache));
        waitFor("cleared", () -> "清除成功".equals(toast()));
        assertFalse(junk.exists());
    }

    @Test
    public void logoutDeletesVideosAndRecordsAndOpensLogin() throws Exception {
        HomeActivity home = startLoggedIn();
        String url = "http://media.example/v1.mp4";
        // Gets the path ImageSaver uses for this URL through its private videoFile method, so the
        // file is created exactly where logout looks for it.
        Method videoFile = ImageSaver.class.getDeclaredMethod("videoFile", String.class);
        videoFile.setAccessible(true);
        File video = (File) videoFile.invoke(null, url);
        video.getParentFile().mkdirs();
        assertTrue(video.createNewFile());
        // Saves one TaskList row pointing at the video and one MediarList row in the app's xUtils
        // database; logout must leave both tables empty.
        DbManager db = x.getDb(((MyApplication) home.getApplication()).getDaoConfig());
        TaskList task = new TaskList();
        task.videoId = url;
        db.save(task);
        db.save(new MediarList());

        SettingActivity s = openSettings(home);
        tap(s, R.id.tv_logout);
        confirm();
        assertFalse(video.exists());
        assertTrue(db.findAll(TaskList.class).isEmpty());
        assertTrue(db.findAll(MediarList.class).isEmpty());
        // The "x" defaults show that the keys now hold empty strings rather than being absent.
        assertEquals("", PrefsHelper.get("userCard", "x"));
        assertEquals("", PrefsHelper.get("passWord", "x"));
        // Logout finishes both home and settings and starts the login screen.
        assertTrue(home.isFinishing() && s.isFinishing());
        follow(LogInActivity.class);
    }

    @Test
    public void versionRowOffersTheUpdateAndDownloadsIt() throws Exception {
        SettingActivity s = openSettings(startLoggedIn());
        // The mark becomes visible once the version check finds a newer version on the server.
        waitFor("update mark", () -> s.findViewById(R.id.update_version_tv2).getVisibility() == View.VISIBLE);
        tap(s, R.id.setting_update_layout);
        assertEquals("检测到有最新版本！是否更新？", dialogText());
        confirm();
        assertEquals("已完成更新", runUpdateService());
        assertFalse(dialog().isShowing());
    }

    /** The host creates and binds the update service (robolectric.bindRealServices); returns the final toast. */
    private static String runUpdateService() throws InterruptedException {
        // Either ending toast stops the wait, so a failed update returns its message instead of
        // timing out.
        waitFor("update to end", () -> "已完成更新".equals(toast()) || "更新地址有误".equals(toast()));
        return toast();
    }

    @Test
    public void versionRowWhenCurrentOfflineOrFailing() throws Exception {
        // A server versionCode of 1 makes the server version no newer than the app's, so the row
        // shows the current text and a tap only gives a toast.
        server.version().addProperty("versionCode", "1");
        SettingActivity s = openSettings(startLoggedIn());
        waitFor("current", () -> text(s, R.id.update_version_tv).equals("已是最新版本 （ 1.0 ） "));
        tap(s, R.id.setting_update_layout);
        assertEquals("当前版本为最新版本", toast());

        server.version().addProperty("versionCode", "2");
        server.table("files").remove(0); // the update's file is gone
        // A new screen is launched so the version check runs again, now against versionCode 2.
        SettingActivity s2 = launch(SettingActivity.class);
        waitFor("update mark", () -> s2.findViewById(R.id.update_version_tv2).getVisibility() == View.VISIBLE);
        // The active network is saved before it is cleared, so it can be restored later; with no
        // network, the tap shows the offline dialog and confirm only closes it.
        ConnectivityManager cm = (ConnectivityManager) s2.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(s2, R.id.setting_update_layout);
        assertEquals("当前为无网络状态，如需更新，请连接网络继续操作。", dialogText());
        confirm();
        assertFalse(dialog().isShowing());

        // With the network restored, confirm starts the service, which ends with the bad-address
        // toast because the update's file row was removed.
        shadowOf(cm).setActiveNetworkInfo(network);
        tap(s2, R.id.setting_update_layout);
        confirm();
        assertEquals("更新地址有误", runUpdateService());
    }

    @Test
    public void editScreensReturnTheirValues() throws Exception {
        SettingActivity s = openSettings(startLoggedIn());
        // Each row holds the button id, the edit screen, the value typed, the profile row id and
        // the expected row text. After an edit, the phone row shows the number unmasked, while the
        // ID stays masked.
        Object[][] edits = {
                {R.id.btn_edit_card, EditCardActivity.class, "110102199208150249", R.id.tv_id, "身份证：11************0249"},
                {R.id.btn_edit_phone, EditPhoneActivity.class, "13900000009", R.id.tv_phone, "手机号：13900000009"},
                {R.id.btn_edit_address, EditAddressActivity.class, "河北省唐山市路南区", R.id.tv_address, "所在地：河北省唐山市路南区"},
                {R.id.btn_add_studentId, EditStudentIdActivity.class, "护理学", R.id.tv_studentid, "专    业：护理学"},
                {R.id.btn_edit_name, EditNameActivity.class, "李雷", R.id.tv_name, "姓    名：李雷"},
                {R.id.btn_edit_unity, EditUnityActivity.class, "唐山市工人医院", R.id.tv_unity, "单    位：唐山市工人医院"},
        };
        for (Object[] e : edits) {
            Class<? extends Activity> screen = (Class<? extends Activity>) e[1];
            tap(s, (int) e[0]);
            Activity edit = follow(screen);
            type(edit, R.id.et_edit_value, (String) e[2]);
            tap(edit, R.id.txt_right);
            assertTrue(edit.isFinishing());
            // Hands the result intent the edit screen set to settings as a RESULT_OK return; the
            // request intent only names the screen.
            shadowOf(s).receiveResult(new Intent(s, screen), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
            assertEquals(e[4], text(s, (int) e[3]));
            // only a name or unit marks the profile changed
            assertEquals(screen == EditNameActivity.class || screen == EditUnityActivity.class,
                    shadowOf(s).getResultIntent() != null && shadowOf(s).getResultIntent().getBooleanExtra("isChange", false));
        }
    }

    @Test
    public void editRulesInvalidValuesAndEmptyOnes() throws Exception {
        SettingActivity s = openSettings(startLoggedIn());
        tap(s, R.id.btn_edit_card);
        Activity card = follow(EditCardActivity.class);
        // This 18-digit number fails validation, so the toast shows and the edit screen stays
        // open.
        type(card, R.id.et_edit_value, "110101199003070012");
        tap(card, R.id.txt_right);
        assertEquals("请输入正确的身份证号", toast());
        assertFalse(card.isFinishing());

        tap(s, R.id.btn_edit_name);
        Activity name = follow(EditNameActivity.class);
        // Confirming with the field left empty returns a result that leaves the name row unchanged
        // and sets no result on settings.
        tap(name, R.id.txt_right);
        shadowOf(s).receiveResult(new Intent(s, EditNameActivity.class), Activity.RESULT_OK, shadowOf(name).getResultIntent());
        assertEquals("姓    名：张三", text(s, R.id.tv_name));
        assertNull(shadowOf(s).getResultIntent());
    }

    @Test
    public void headPictureFromGalleryIsUploadedAndFetchedNextTime() throws Exception {
        HomeActivity home = startLoggedIn();
        SettingActivity s = openSettings(home);
        waitForAvatar(s, iconColor(s));
        tap(s, R.id.btn_editPic);
        // The edit button opens a popup, and its gallery button starts an ACTION_PICK for a
        // result.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        // Returning a content URI from the pick starts a crop request on that same URI.
        shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        IntentForResult crop = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(chosen, crop.intent.getData());
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        // The crop result carries a 100 by 100 green bitmap under data. The avatar then turns
        // green, with a transparent corner pixel from the round crop, and the popup closes.
        shadowOf(s).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        waitForAvatar(s, Color.GREEN);
        assertEquals(0, Color.alpha(avatar(s).getPixel(1, 1))); // round
        assertFalse(popup.isShowing());
        // After the upload toast, the path the server returned is stored both in prefs under
        // headpic and in the user's s_headpic.
        waitFor("upload", () -> "修改成功".equals(toast()));
        assertEquals("download/head_1.png", PrefsHelper.get("headpic", ""));
        JsonObject user = server.table("users").get(0).getAsJsonObject();
        assertEquals("download/head_1.png", user.get("s_headpic").getAsString());

        // A fresh settings screen shows green as well, so the new picture outlives the activity
        // that set it.
        s.finish();
        waitForAvatar(openSettings(home), Color.GREEN);
    }

    @Test
    public void otherRowsOpenTheirScreens() throws Exception {
        SettingActivity s = openSettings(startLoggedIn());
        // Each row holds a view id, the screen it starts and the expected title. A null title
        // skips the check for the protocol screen; the about-us and cooperation rows open the same
        // activity with different titles.
        Object[][] rows = {
                {R.id.tv_change_psw, ChangeLoginPswActivity.class, "修改登录密码"},
                {R.id.tv_aboutus, AboutUsActivity.class, "关于我们"},
                {R.id.tv_cooperation, AboutUsActivity.class, "商务合作"},
                {R.id.tv_help, Help2Activity.class, "帮助"},
                {R.id.tv_feedback, FeedBackActivity.class, "意见反馈"},
                {R.id.setting_protocol_view, PrivacyProtocolActivity.class, null},
        };
        for (Object[] r : rows) {
            tap(s, (int) r[0]);
            Activity screen = follow((Class<? extends Activity>) r[1]);
            if (r[2] != null) {
                assertEquals(r[2], text(screen, R.id.tv_title));
            }
        }
        // The questionnaire row only gives a toast. The gender row has a click listener, since
        // performClick returns true, but what it does is not checked.
        tap(s, R.id.tv_questionnaire);
        assertEquals("请期待", toast());
        assertTrue(s.findViewById(R.id.layout_gender).performClick());
    }
}

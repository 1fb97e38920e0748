/*
 * Shows the signed-in user's profile and settings screen and runs its editing, avatar, cache,
 * update and logout actions. loadData reads the stored login JSON, masks the ID number and phone,
 * and downloads the avatar on a worker thread that posts to SettingHandler. Taps arrive in onClick
 * and open edit screens whose replies come back in onActivityResult, which rewrites the matching
 * row. initView asks the server for the latest version; onRequestSuccess compares it with the
 * installed one, and an accepted update binds UpdateApkService, whose progress reaches onProgress.
 * Cache clearing runs off the main thread and reports back through the handler as message 1001 or
 * 1002.
 */
package com.example.administrator.yiluxue.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.callback.RequestCallback;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.ui.entity.MediarList;
import com.example.administrator.yiluxue.ui.entity.TaskList;
import com.example.administrator.yiluxue.ui.entity.VersionUpdateInfo;
import com.example.administrator.yiluxue.utils.AlertDialogBuilder;
import com.example.administrator.yiluxue.utils.AppUtils;
import com.example.administrator.yiluxue.utils.BitmapDecoder;
import com.example.administrator.yiluxue.utils.CacheUtils;
import com.example.administrator.yiluxue.utils.ConfigUtils;
import com.example.administrator.yiluxue.utils.FileUtils;
import com.example.administrator.yiluxue.utils.ImageSaver;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.NetworkUtils;
import com.example.administrator.yiluxue.utils.ResultDispatcher;
import com.example.administrator.yiluxue.utils.StorageUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidatorUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * 设置
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity2 implements ResultDispatcher.ProgressListener, RequestCallback {

    private final String className = SettingActivity.class.getCanonicalName();
    /**
     * Written by the avatar download thread and by onAvatarLoaded, then read by SettingHandler for
     * messages 0 and 1, which fall back to the app icon when it is null.
     */
    private Bitmap avatarBitmap;
    @ViewInject(R.id.img_pic)
    private ImageView mAvatar; // 头像
    private String headPicUrl;

    private File avatarFile;
    /**
     * updateConnection is created in initView and set to null by onProgress after unbinding, so
     * bindUpdateService rebuilds it when needed; updateService is set only once the service has
     * connected.
     */
    private Intent updateIntent = null;
    private ServiceConnection updateConnection = null;
    private UpdateApkService updateService = null;
    @ViewInject(R.id.view)
    private View mView;
    private String gender;
    private String idCard;
    private String mobile;
    /**
     * Holds the most recent update dialog; onProgress ignores progress while it is still null.
     */
    private AlertDialogBuilder updateDialog;

    // 更新部分
    private String downloadUrl = "";
    @ViewInject(R.id.update_version_tv)
    private TextView updateTv;
    @ViewInject(R.id.update_version_tv2)
    private TextView updateTv2;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String unitName;

    /**
     * -1 means unknown; onRequestSuccess sets both when the "version_flag" reply comes in.
     */
    private int latestVersionCode = -1;
    private int currentVersionCode = -1;

    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    /**
     * Created in initView; the avatar thread and clearCacheAsync post to it, so it must exist
     * before either of them runs.
     */
    private SettingHandler handler;

    /**
     * Adds up the sizes of the files, cache and database folders, and on FROYO or later also the
     * external cache dir and a cache folder on the SD card, then shows the total in the cache row.
     */
    private void refreshCacheSize() {
        long size = 0L;
        File filesDir = getFilesDir();
        File cacheDir = getCacheDir();
        // The database path is built from the package name under /data/data rather than taken from
        // a Context method.
        File dbDir = new File("/data/data/" + getPackageName() + "/databases");

        size += FileUtils.getFolderSize(filesDir);
        size += FileUtils.getFolderSize(cacheDir);
        size += FileUtils.getFolderSize(dbDir);

        if (isSdkAtLeast(Build.VERSION_CODES.FROYO)) {
            size += FileUtils.getFolderSize(StorageUtils.getExternalCacheDir(this));
            // A second external folder, <sd card>/<package>/cache, is counted apart from the
            // external cache dir returned by StorageUtils.
            File sdDir = new File(org.kymjs.kjframe.utils.FileUtils.getSDCardPath() + File.separator + getPackageName() + "/cache");
            size += FileUtils.getFolderSize(sdDir);
        }

        // A total of 0 bytes shows the literal "0KB"; any other total is formatted by
        // FileUtils.formatFileSize.
        String cacheSize = size > 0 ? FileUtils.formatFileSize(size) : "0KB";
        tv_cache.setText(cacheSize);
    }

    private String realName;
    /**
     * Starts as "" and is replaced in loadData by the stored major or the 暂无信息 placeholder.
     */
    private String majorName = "";

    @ViewInject(R.id.tv_cache)
    private TextView tv_cache; // 缓存

    @ViewInject(R.id.tv_name)
    private TextView tv_name; // 姓名

    @ViewInject(R.id.tv_id)
    private TextView tv_id; // 身份证号

    @ViewInject(R.id.tv_gender)
    private TextView tv_gender; // 性别

    @ViewInject(R.id.tv_unity)
    private TextView tv_unity; // 单位

    @ViewInject(R.id.tv_phone)
    private TextView tv_phone; // 手机号

    @ViewInject(R.id.tv_studentid)
    private TextView tv_studentId; // 专业

    @ViewInject(R.id.tv_logout)
    private LinearLayout tv_logout; //  退出

    @ViewInject(R.id.tv_title)
    private TextView tv_title; //  标题

    @ViewInject(R.id.include_setting_view)
    private LinearLayout includeView;//状态栏 视图

    @ViewInject(R.id.setting_protocol_view)
    private TextView protocol_Tv;// 服务协议

    /**
     * xUtils binds this handler to every view id listed in the annotation; the switch below picks
     * the action by the id that was tapped.
     */
    @org.xutils.view.annotation.Event({R.id.tv_cleancache, R.id.tv_aboutus, R.id.btn_edit_name, R.id.setting_update_layout,
            R.id.btn_edit_card, R.id.btn_edit_unity, R.id.btn_edit_phone, R.id.btn_add_studentId,
            R.id.btn_left, R.id.btn_editPic, R.id.tv_change_psw, R.id.tv_help, R.id.tv_feedback, R.id.tv_cooperation, R.id.tv_logout,
            R.id.tv_questionnaire, R.id.btn_edit_address, R.id.setting_protocol_view, R.id.layout_gender})
    private void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_cleancache: // 设置界面 清除缓存按钮
                final AlertDialogBuilder dialog = new AlertDialogBuilder(this);
                dialog.setTitle("温馨提示");
                dialog.setMessage("是否清空缓存?");
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The clearing runs on a background thread, so the label is set to 0KB
                        // right away without waiting; the success or failure toast comes later
                        // through the handler.
                        clearCacheAsync();
                        tv_cache.setText("0KB");
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                dialog.create().show();
                break;
            case R.id.tv_logout: // 设置界面 退出登录按钮
                final AlertDialogBuilder logOutDilaog = new AlertDialogBuilder(this);
                logOutDilaog.setTitle("温馨提示");
                logOutDilaog.setMessage("退出登录，下载的视频和记录也会被删除，您确定退出吗?");
                logOutDilaog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                logOutDilaog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // logout finishes every activity and opens the login screen, and the
                        // dialog is dismissed after that.
                        logout();
                        logOutDilaog.dismiss();
                    }
                });
                logOutDilaog.create().show();
                break;
            case R.id.setting_protocol_view: // 服务协议
                startActivity(new Intent(this, PrivacyProtocolActivity.class));
                break;
            case R.id.tv_aboutus: // 关于我们
                intent = new Intent(this, AboutUsActivity.class);
                // The "type" extra tells AboutUsActivity which entry was tapped: "1" for about us,
                // "2" for business cooperation.
                intent.putExtra("type", "1");
                ActivityNavigator.start(SettingActivity.this, intent, true);
                break;
            case R.id.tv_cooperation: // 商务合作
                intent = new Intent(this, AboutUsActivity.class);
                intent.putExtra("type", "2");
                ActivityNavigator.start(SettingActivity.this, intent, true);
                break;
            case R.id.btn_editPic: // 设置界面 头像按钮(修改头像)
                // The photo popup is anchored to mView; camera, gallery and crop results come back
                // through onActivityResult and are passed on to ResultDispatcher.
                ToastUtils.showPhotoPopup(mView, this, null, this, null);
                break;
            case R.id.tv_questionnaire:
                ToastUtils.showToast(this, "请期待");
                break;
            case R.id.tv_feedback: // 意见反馈
                intent = new Intent(this, FeedBackActivity.class);
                ActivityNavigator.start(SettingActivity.this, intent, true);
                break;
            case R.id.btn_edit_name: // 设置界面 姓名
                // The request codes 10010 to 10015 used by the edit screens are the same codes
                // onActivityResult switches on to update each row.
                startActivityForResult(new Intent(this, EditNameActivity.class), 10012);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btn_edit_card: // 设置界面 身份证
                startActivityForResult(new Intent(this, EditCardActivity.class), 10013);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btn_edit_address: // 设置界面 地址
                startActivityForResult(new Intent(this, EditAddressActivity.class), 10015);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btn_edit_unity: // 设置界面 单位
                startActivityForResult(new Intent(this, EditUnityActivity.class), 10014);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btn_edit_phone: // 设置界面 手机号
                startActivityForResult(new Intent(this, EditPhoneActivity.class), 10011);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case R.id.btn_add_studentId: // 设置界面 学号
                startActivityForResult(new Intent(this, EditStudentIdActivity.class), 10010);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.tv_change_psw: // 设置界面 修改密码
                intent = new Intent(this, ChangeLoginPswActivity.class);
                ActivityNavigator.start(SettingActivity.this, intent, true);
                break;
            case R.id.tv_help: // 设置界面 帮助
                intent = new Intent(this, Help2Activity.class);
                ActivityNavigator.start(SettingActivity.this, intent, true);
                break;
            case R.id.setting_update_layout: // 设置界面 软件更新
                // While both codes are still -1 (no version reply yet) the tap reports nothing.
                if (latestVersionCode != -1 && currentVersionCode >= latestVersionCode) {
                    ToastUtils.showToast(SettingActivity.this, "当前版本为最新版本");
                } else if (latestVersionCode != -1 && currentVersionCode != -1 && !"".equals(downloadUrl)) {
                    int networkType = NetworkUtils.getNetworkType(SettingActivity.this);
                    updateDialog = new AlertDialogBuilder(SettingActivity.this);
                    updateDialog.setTitle("发 现 更 新");
                    // NetworkUtils reports -1 when there is no connection; in that case the dialog
                    // only explains that a network is needed and offers no update.
                    if (networkType != -1) {
                        updateDialog.setMessage("检测到有最新版本！是否更新？");
                        updateDialog.setNegativeText("暂不更新");
                        updateDialog.setPositiveText("更新");
                        updateDialog.setPositiveListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Setting updating makes onProgress write a percentage into the
                                // dialog text; binding the service starts the download.
                                updating = true;
                                bindUpdateService(downloadUrl);
                            }
                        });
                    } else {
                        updateDialog.setMessage("当前为无网络状态，如需更新，请连接网络继续操作。");
                        updateDialog.setPositiveText("好的");
                        updateDialog.setPositiveListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                updateDialog.dismiss();
                            }
                        });
                    }
                    updateDialog.create().show();
                    // The dialog cannot be cancelled, so it is closed only by its buttons or by
                    // onProgress.
                    updateDialog.setCancelable(false);
                }
                break;
            case R.id.btn_left: // 返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Both masked values are kept so onActivityResult can show them again when an edit screen
     * returns an empty value.
     */
    private String maskedIdCard; // 身份证号 格式化
    private String maskedPhone; // 手机号 格式化

    /**
     * Expects gender to be non-null (set by loadData); a null or empty ID number shows 暂无信息. A non-empty ID number must
     * be at least 18 characters: it keeps the first 2 and the characters 14 to 17, so
     * "110101199001011234" shows as "11************1234".
     */
    private void showUserInfo() {
        tv_name.setText("姓    名：" + realName);
        if (!TextUtils.isEmpty(idCard)) {
            maskedIdCard = idCard.substring(0, 2) + "************" + idCard.substring(14, 18);
            tv_id.setText("身份证：" + maskedIdCard);
        } else {
            tv_id.setText("身份证：暂无信息");
        }
        if (gender.equals("1")) {
            tv_gender.setText("性    别：女");
        } else {
            tv_gender.setText("性    别：男");

        }
        if (provinceName == null) {
            provinceName = "";
        }
        if (cityName == null) {
            cityName = "";
        }
        if (areaName == null) {
            areaName = "";
        }
        tv_address.setText("所在地：" + provinceName + cityName + areaName);

        tv_unity.setText("单    位：" + unitName);

        // mobile is "暂无信息" when loadData found nothing; a valid mobile keeps its first 3 and last
        // 4 digits, so "13812345678" becomes "138****5678". Any other value leaves maskedPhone as
        // it was.
        if ("暂无信息".equals(mobile)) {
            maskedPhone = "暂无信息";
        } else if (ValidatorUtils.isMobile(mobile)) {
            maskedPhone = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
        }
        tv_phone.setText("手机号：" + maskedPhone);
        tv_studentId.setText("专    业：" + majorName);

    }

    private LoginInfo.DataBean userData = null;

    @Override
    protected void loadData() {

        // The login reply saved as JSON under "loginStr" is parsed back into the user record that
        // every field below is read from.
        String loginStr = PrefsHelper.get("loginStr", "");
        userData = JsonUtils.fromJson(loginStr, LoginInfo.DataBean.class);

        // idCard is not passed through valueOrDefault because showUserInfo tests it for null or "",
        // which the placeholder would not match.
        this.idCard = userData.getS_idnumber();
        this.mobile = valueOrDefault(userData.getS_mobile());
        this.realName = valueOrDefault(userData.getS_realname());
        // The numeric gender becomes a string; showUserInfo and result code 10016 treat "1" as
        // female and any other value as male.
        this.gender = String.valueOf(userData.getI_gender());
        this.provinceName = userData.getS_provinceName();
        this.cityName = userData.getS_cityName();
        this.areaName = userData.getS_areaName();
        this.unitName = valueOrDefault(userData.getS_unitsName());
        this.majorName = valueOrDefault(userData.getS_majorName());

        showUserInfo();
        loadHeadPic();
    }

    // 获取头像地址
    private void loadHeadPic() {

        // A "headpic" value saved after a successful upload in onRequestSuccess takes precedence
        // over the picture stored with the login data.
        headPicUrl = PrefsHelper.get("headpic", "");
        if (headPicUrl == null || headPicUrl.equals("")) {
            headPicUrl = userData.getS_headpic();
        }
        LogUtils.log("设置界面 头像 ： " + headPicUrl);
        // The stored value is a relative path, so the media host is put in front of it before
        // downloading.
        headPicUrl = "https://media.learning.example/" + headPicUrl;
        // The download runs on a worker thread and ends with message 0, so SettingHandler sets the
        // ImageView on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                avatarBitmap = BitmapDecoder.getBitmap(headPicUrl);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    public static boolean isSdkAtLeast(int sdkVer) {
        return Build.VERSION.SDK_INT >= sdkVer;
    }

    /**
     * null and "" both become 暂无信息; any other string is returned unchanged.
     */
    public String valueOrDefault(String value) {
        return value == null || "".equals(value) || value.isEmpty() ? "暂无信息" : value;
    }

    /**
     * Deletes the internal cache, databases, files and shared preferences, the external cache on
     * FROYO or later, every config key starting with "temp", and the KJBitmap cache. An exception
     * thrown here is caught by clearCacheAsync and reported as message 1002.
     */
    public void clearCacheFiles() {//此内容要在子线程运行
        CacheUtils.cleanInternalCache(this);
        CacheUtils.cleanDatabases(this);
        CacheUtils.cleanFiles(this);
        CacheUtils.cleanSharedPreference(this);
        if (isSdkAtLeast(Build.VERSION_CODES.FROYO)) {
            CacheUtils.cleanCustomCache(StorageUtils.getExternalCacheDir(this).getPath());
        }
        // The keys are read from the properties held by ConfigUtils, and each key that starts with
        // "temp" is removed with its own call.
        Iterator iterator = getConfigProperties().keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next().toString();
            if (key.startsWith("temp"))
                deleteTempFiles(key);
        }

        org.kymjs.kjframe.KJBitmap.create().cleanCache();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result goes on even when data is null; every other request code needs data and
        // returns here without it.
        if (data == null && requestCode != ResultDispatcher.CAMERA)
            return;
        boolean isChange = false;
        switch (requestCode) {
            case ResultDispatcher.CAMERA:
            case ResultDispatcher.GALLERY:
            case ResultDispatcher.CROP:
                isChange = true;
                // Camera, gallery and crop results all go to the shared ResultDispatcher, which
                // ends in onAvatarLoaded and onAvatarFileSaved.
                ResultDispatcher.getInstance().onActivityResult(this, null, requestCode, resultCode, data);
                break;

            case 10013:
                String card = data.getStringExtra("card");
                if (card != null && !card.equals("")) {
                    // Uses the same mask as showUserInfo, so the new ID number must be at least 18
                    // characters long.
                    String cardFormat = card.substring(0, 2) + "************" + card.substring(14, 18);
                    tv_id.setText("身份证：" + cardFormat);
                } else {
                    tv_id.setText("身份证：" + maskedIdCard);
                }
                break;

            case 10012:
                String name = data.getStringExtra("name");
                LogUtils.log(name);
                if (name != null && !name.equals("")) {
                    isChange = true;
                    tv_name.setText("姓    名：" + name);
                } else {
                    tv_name.setText("姓    名：" + realName);
                }
                break;

            case 10011:
                String phoneNumber = data.getStringExtra("phoneNumber");
                LogUtils.log("*****phoneNumber = " + phoneNumber);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    tv_phone.setText("手机号：" + phoneNumber);
                } else {
                    tv_phone.setText("手机号：" + maskedPhone);
                }
                break;

            case 10010:
                String studentId = data.getStringExtra("studentId");
                if (studentId != null && !studentId.equals("")) {
                    tv_studentId.setText("专    业：" + studentId);
                } else {
                    tv_studentId.setText("专    业：" + majorName);
                }
                break;

            case 10014: // 修改单位 返回
                String unit = data.getStringExtra("unit");
                if (unit != null && !unit.equals("")) {
                    isChange = true;
                    tv_unity.setText("单    位：" + unit);
                } else {
                    tv_unity.setText("单    位：" + unitName);
                }
                break;

            case 10015: // - 修改地址返回
                String address = data.getStringExtra("address");
                if (!TextUtils.isEmpty(address)) {
                    tv_address.setText("所在地：" + address);
                } else {
                    tv_address.setText("所在地：" + provinceName + cityName + areaName);
                }
                break;
            case 10016:
                // The local copy starts from the current gender; only a "gender" extra in the
                // reply replaces it and updates the field.
                String gender = this.gender;
                if (data.hasExtra("gender")) {
                    gender = data.getStringExtra("gender");
                    this.gender = gender;
                }
                if (gender.equals("1")) {
                    tv_gender.setText("性    别：女");

                } else {
                    tv_gender.setText("性    别：男");
                }
                break;
            default:
                break;
        }
        // Only a name, a unit or codes 10000-10002 set isChange. The result code is
        // RESULT_CANCELED, so the caller has to read the isChange extra rather than the code.
        if (isChange) {
            Intent intent = new Intent();
            intent.putExtra("isChange", isChange);
            setResult(RESULT_CANCELED, intent);
        }
    }

    /**
     * Sends the customer number as a JSON body; the "version_flag" tag sends the reply to
     * onRequestSuccess, where the version codes are set.
     */
    private void requestVersionInfo() {
        RequestParams params = new RequestParams("https://api.learning.example/api/APPVersions/GetListByWhere");
        String json = JsonUtils.toJson("CustomerNo", "YOUR_CUSTOMER_NO");
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        LogUtils.log("版本更新  url : " + params + "\n paramsJson:" + json);
        new ApiClient(this).request(null, this, "version_flag", params);
    }

    @Override
    protected void initView() {
        // Views have to be injected before anything below uses tv_title, protocol_Tv or tv_cache.
        org.xutils.x.view().inject(this);
        // The connection is built before the version request, so it is ready when the user accepts
        // an update.
        initUpdateConnection();
        requestVersionInfo();
        tv_title.setText(getString(R.string.setting));
        handler = new SettingHandler(this);
        protocol_Tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        refreshCacheSize();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only when the service did connect and onProgress has not already unbound it and
        // set the connection to null.
        if (updateService != null && updateConnection != null) {
            unbindService(updateConnection);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (updateDialog == null)
            return;
        // 404 and -1 are treated as failures and 100 as finished; either way the dialog closes and
        // the service is unbound, and any other value only moves the progress bar.
        if (progress == 404 || progress == -1) {
            updateDialog.setProgressText("更新异常");
            ToastUtils.showToast(this, "更新地址有误");
            updateDialog.dismiss();
            unbindService(updateConnection);
            updateConnection = null;
        } else {
            updateDialog.setProgress(progress);
            if (updating)
                updateDialog.setProgressText("正在更新 " + progress + " % ......");
            if (progress == 100) {
                ToastUtils.showToast(this, "已完成更新");
                updateDialog.dismiss();
                unbindService(updateConnection);
                updateConnection = null;
            }
        }
    }

    private void bindUpdateService(String url) {
        // After a finished or failed run onProgress leaves the connection null, so it is created
        // again here before binding.
        if (updateConnection == null)
            initUpdateConnection();
        updateIntent = new Intent(this, UpdateApkService.class);
        updateIntent.putExtra("url", url);
        // BIND_AUTO_CREATE creates the service if it is not running; the download URL travels in
        // the "url" extra.
        this.bindService(updateIntent, updateConnection, Context.BIND_AUTO_CREATE);
        updateDialog.showProgress(true);
    }

    /**
     * 初始化下载更新连接
     */
    private void initUpdateConnection() {
        updateConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Only the service's local binder is accepted; registering this activity as its
                // callback sends download progress to onProgress.
                if (service instanceof UpdateApkService.LocalBinder) {
                    updateService = ((UpdateApkService.LocalBinder) service).getService(SettingActivity.this);
                    updateService.setCallback(SettingActivity.this);
                }
            }
        };
    }

    @Override
    public void onRequestSuccess(String flag, Object data) {
        super.onRequestSuccess(flag, data);
        // The upload reply is the new head picture path; saving it under "headpic" lets the next
        // loadHeadPic show it.
        if (flag.equals("post_header")) {
            String headPic = (String) data;
            LogUtils.log("修改成功数据 ：" + headPic);
            PrefsHelper.put("headpic", headPic);
            ToastUtils.showToast(this, "修改成功");
            if (ToastUtils.getPopupWindow().isShowing()) {
                ToastUtils.getPopupWindow().dismiss();
            }
        } else if (flag.equals("version_flag")) {
            VersionUpdateInfo.DataBean versionInfo = (VersionUpdateInfo.DataBean) data;
            // The installed version code comes from the package, and the latest one is parsed from
            // the reply as an integer.
            currentVersionCode = AppUtils.getVersionCode(this);
            Log.e("jl", "版本更新数据  msg : " + versionInfo.toString());
            latestVersionCode = Integer.parseInt(versionInfo.getVersionCode());
            downloadUrl = versionInfo.getDownloadUrl();
            if (latestVersionCode == -1 || currentVersionCode == -1)
                return;
            // For example, installed 5 and latest 7 shows the update notice; installed 7 and
            // latest 7 shows 已是最新版本 with the version name.
            if (currentVersionCode < latestVersionCode) {
                updateTv.setVisibility(View.GONE);
                updateTv2.setVisibility(View.VISIBLE);

            } else {
                updateTv2.setVisibility(View.GONE);
                updateTv.setVisibility(View.VISIBLE);
                updateTv.setText("已是最新版本 （ " + AppUtils.getVersionName(this) + " ） ");

            }
        }
    }

    @Override
    public void onAvatarLoaded(Bitmap avatar) {
        // Message 1 makes SettingHandler show this picture and upload it.
        avatarBitmap = avatar;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onAvatarFileSaved(File file) {
        avatarFile = file;
    }

    // 是否要更新
    private boolean updating = false;

    /**
     * Holds the activity only weakly, so messages still waiting do not keep a finished activity in
     * memory. 1001 and 1002 show the cache toasts, 0 shows the downloaded avatar and 1 shows and
     * uploads the chosen one.
     */
    private static class SettingHandler extends Handler {
        private WeakReference<SettingActivity> activityRef;

        SettingHandler(SettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SettingActivity activity = activityRef.get();
            // The cache-result codes are checked before the switch and match none of its cases, so
            // for them only the toast runs.
            if (msg.what == 1002) {
                ToastUtils.showToast(activity, "清除失败");
            }
            if (msg.what == 1001) {
                ToastUtils.showToast(activity, "清除成功");
            }

            switch (msg.what) {
                case 0: {
                    if (activity.avatarBitmap == null) {
                        activity.avatarBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.app_icon);
                    }

                    // The picture is cut to a circle and then scaled to 80 by 80 before it is
                    // displayed.
                    Bitmap finalBitmap = BitmapDecoder.toRoundBitmap(activity.avatarBitmap);
                    finalBitmap = BitmapDecoder.scale(finalBitmap, 80.0, 80.0);
                    activity.mAvatar.setImageBitmap(finalBitmap);
                    break;
                }
                case 1: {
                    if (activity.avatarBitmap == null) {
                        activity.avatarBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.app_icon);
                    }
                    // 图片转byte[]
                    byte[] bitmapToByte = BitmapDecoder.toByteArray(activity.avatarBitmap);
                    Bitmap finalBitmap = BitmapDecoder.toRoundBitmap(activity.avatarBitmap);
                    finalBitmap = BitmapDecoder.scale(finalBitmap, 80.0, 80.0);
                    activity.mAvatar.setImageBitmap(finalBitmap);
                    // The photo popup is closed once the new picture is on screen.
                    ToastUtils.getPopupWindow().dismiss();

                    String headStr = Base64.encodeToString(bitmapToByte, Base64.DEFAULT);
                    headStr = headStr.replace(" ", "");
                    // 拼接 json字符串
                    RequestParams params = new RequestParams("https://api.learning.example/api/Upload/UploadHeadPic");
                    // The JSON body carries the user id saved under "uid" and the picture as
                    // Base64 text under "facestream".
                    Map map = new HashMap<String, String>();
                    map.put("uid", PrefsHelper.get("uid", ""));
                    map.put("facestream", headStr);
                    LogUtils.log("facestream ： " + headStr);
                    String json = JsonUtils.toJson(map);
                    params.setAsJsonContent(true);
                    params.setBodyContent(json);
                    LogUtils.log("上传头像 params : " + params + " , json : " + json);
                    // The "post_header" tag sends the reply to onRequestSuccess, which saves the
                    // new path.
                    new ApiClient(activity).request(activity, "post_header", params);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Runs clearCacheFiles on a new thread and posts 1001 on success or 1002 on any exception, so
     * the toast is shown on the main thread.
     */
    public void clearCacheAsync() {
        new Thread() {
            public void run() {
                Message msg = new Message();

                try {
                    clearCacheFiles();
                    msg.what = 1001;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1002;
                }
                handler.sendMessage(msg);
            }
        }.start();

    }

    public Properties getConfigProperties() {
        // The properties come from the ConfigUtils instance for this context; clearCacheFiles
        // reads its keys here.
        return ConfigUtils.getInstance(this).getProperties();
    }

    public void deleteTempFiles(String... names){
        ConfigUtils.getInstance(this).remove(names);
    }

    /**
     * 退出登录
     */
    private void logout() {
        // The database comes from the application's DaoConfig. Each stored task's video is deleted
        // before the task and media tables are emptied.
        org.xutils.DbManager db = org.xutils.x.getDb(((MyApplication) getApplication()).getDaoConfig());

        try {
            List<TaskList> task = db.findAll(TaskList.class);
            if (task != null) {
                for (int i = 0; i < task.size(); i++) {
                    ImageSaver.deleteVideo(task.get(i).videoId);
                }
            }
            db.delete(TaskList.class);
            db.delete(MediarList.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Only the saved card number and password are cleared; other preferences such as
        // "loginStr" are left as they are.
        PrefsHelper.put("userCard", "");
        PrefsHelper.put("passWord", "");

        // All open activities are finished before the login screen starts, so Back cannot return
        // to the signed-in screens.
        ActivityNavigator.finishAll();

        Intent intent = new Intent(SettingActivity.this, LogInActivity.class);
        ActivityNavigator.start(SettingActivity.this, intent, false);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // TitleBarHelper sets up the included status bar view after the base title bar setup has
        // run.
        TitleBarHelper.getInstance().init(this, includeView);
    }

}

/*
 * Login screen that, on creation, requests storage permission on Android 6.0 and up, asks the
 * server for the latest app version and, when an account and password are saved in preferences,
 * logs in automatically. Both calls go through ApiClient with this activity as callback, and the
 * tag ("login" or "version_flag") picks the branch in onRequestSuccess and onRequestFailure. A
 * login reply is checked for customer number, account state and password before credentials are
 * saved and HomeActivity opens. A newer version opens an update dialog that binds UpdateApkService
 * and follows its progress in onProgress, and onResume re-checks the version after a finished
 * download.
 */
package com.example.administrator.yiluxue.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.callback.RequestCallback;
import com.example.administrator.yiluxue.utils.AlertDialogBuilder;
import com.example.administrator.yiluxue.utils.AppUtils;
import com.example.administrator.yiluxue.utils.IdTagEncoder;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.NetworkUtils;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidatorUtils;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.ui.entity.VersionUpdateInfo;
import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class LogInActivity extends BaseActivity2 implements View.OnClickListener, RequestCallback {
    /**
     * Time of the previous back press, -1 until the first press; it is static, so it outlives any
     * single instance of this activity.
     */
    private static long lastBackTime = -1;
    private static long currentBackTime = -1;
    /**
     * Requested at start and checked again before an update download may begin.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private LinearLayout forgetLayout;
    private TextView contactServiceView;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView loginButton;
    private TextView activateButton;
    private String account;
    private String password;
    private AlertDialogBuilder updateDialog;
    /**
     * Package of the app to open for an account that belongs to another platform; reset to empty
     * on each such failure and set only when the platform name matches.
     */
    private String targetPackage = "";
    /**
     * Created by initServiceConnection when downloadApk first needs it, and set back to null by
     * onProgress after it unbinds at the end or failure of a download; onDestroy checks it before
     * unbinding.
     */
    private ServiceConnection serviceConnection = null;
    private UpdateApkService updateService = null;
    /**
     * Set when the user starts a download; only then does onProgress write the percentage text.
     */
    private boolean downloading = false;
    /**
     * Set true by onProgress at 100 percent so that onResume asks for the version again.
     */
    boolean updateFinished = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initView() {
        // The runtime request runs only on 6.0 and up; on earlier versions storage access is
        // granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0以上  读取文件权限动态申请
            requestStoragePermission();
        }
        // Sent before the views are looked up; the reply is handled in onRequestSuccess under the
        // tag version_flag.
        checkAppVersion();
        x.view().inject(this);
        forgetLayout = (LinearLayout) findViewById(R.id.forget_layout);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        loginButton = (TextView) findViewById(R.id.btn_login);
        activateButton = (TextView) findViewById(R.id.btn_activate);
        contactServiceView = (TextView) findViewById(R.id.contact_serviceq_tv);
        contactServiceView.setOnClickListener(this);
        forgetLayout.setOnClickListener(this);
        activateButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // 读取本地保存的账号密码
        account = PrefsHelper.get("userCard", "").trim();
        password = PrefsHelper.get("passWord", "").trim();
        LogUtils.log("initData 本地保存的账号 ：" + account);
        // Auto-login needs both saved values, which saveLoginInfo writes after a successful login;
        // the saved password is already encoded, so handleLoginResult compares it unchanged.
        // Without a network only the fields are filled.
        if (!account.equals("") && !password.equals("")) {
            phoneEdit.setText(account);
            passwordEdit.setText(password);
            if (NetworkUtils.getNetworkType(this) == -1) {
                ToastUtils.showToast(LogInActivity.this, "请连接网络！");
                return;
            }
            login();
        }
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.reset();
        immersionBar.navigationBarColor(R.color.titlebar_color2);
        immersionBar.statusBarDarkFont(true);
        immersionBar.transparentStatusBar();
        immersionBar.init();
    }

    @Override
    public void onBackPressed() {
        // Exit needs two presses within 2000 ms: presses at 10000 and 11500 ms differ by 1500, so
        // every activity is finished; a second press at 13000 ms differs by 3000, which only
        // repeats the toast and restarts the window from 13000.
        if (lastBackTime == -1) {
            ToastUtils.showToast(this, "再次点击退出应用");
            lastBackTime = System.currentTimeMillis();
        } else {
            currentBackTime = System.currentTimeMillis();
            if ((currentBackTime - lastBackTime) > 2000) {
                ToastUtils.showToast(this, "再次点击退出应用");
                lastBackTime = currentBackTime;
            } else {
                ActivityNavigator.finishAll();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Read for every click, though only the login button uses it; -1 means no network.
        int net_type = NetworkUtils.getNetworkType(this);
        switch (view.getId()) {
            case R.id.btn_login:
                if (net_type == -1) {
                    ToastUtils.showToast(LogInActivity.this, "请连接网络！");
                    return;
                }
                //登陆
                account = phoneEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();  // 用户输入的是原始密码
                // Both values are trimmed first, so input made only of spaces counts as empty.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(this, "请输入正确的账号密码");
                } else {
                    // The account must pass as a mobile number or an ID card number; when
                    // ValidatorUtils.isMockEnabled returns true the click ends here with no
                    // request and no message.
                    if (ValidatorUtils.isMobile(account) || ValidatorUtils.isIdCard(account)) {
                        if(ValidatorUtils.isMockEnabled()){
                            return;
                        }
                        LogUtils.log("点击登录 ======= 账号 ：" + account);

                        login();
                    } else {
                        ToastUtils.showToast(this, "请输入正确的手机号或者身份证号码");
                    }
                }
                break;
            case R.id.btn_activate:
                //激活
                Intent registerIntent = new Intent(LogInActivity.this, RegisterActivity.class);
                ActivityNavigator.start(this, registerIntent, true);
                break;
            case R.id.forget_layout:
                //忘记密码
                Intent forgetIntent = new Intent(LogInActivity.this, FindPassWord1Activity.class);
                ActivityNavigator.start(this, forgetIntent, true);
                break;
            case R.id.contact_serviceq_tv:
                //客服
                startActivity(new Intent(this, QserviceActivity.class));
                break;
        }
    }

    /**
     * 版本更新
     */
    private void checkAppVersion() {
        String url_versionFlag = "https://newapi.learning.example/api/APPVersions/GetListByWhere";
        RequestParams versionParams = new RequestParams(url_versionFlag);
        // The body carries only the fixed customer number; the reply is matched to this call by
        // the tag version_flag.
        String paramsJson = JsonUtils.toJson("CustomerNo", "ylxue0000001");
        versionParams.setAsJsonContent(true);
        versionParams.setBodyContent(paramsJson);
        LogUtils.log("版本更新  url : " + versionParams + "\n paramsJson:" + paramsJson);

        new ApiClient(LogInActivity.this).request(null, LogInActivity.this, "version_flag", versionParams);
    }

    /**
     * 登陆
     */
    private void login() {
        String url = "https://newapi.learning.example/api/UsersInfo/GetLoginAPP";
        RequestParams params = new RequestParams(url);

        // Only the account, customer number and device name are posted; the password is not sent,
        // and handleLoginResult compares it with the s_loginpwd field of the reply.
        Map<String, String> postMap = new HashMap<>();
        postMap.put("s_idnumber", account);
        postMap.put("s_customerno", "ylxue0000001");
        postMap.put("operateDevice", "android");

        String jsonMap = JsonUtils.toJson(postMap);
        params.setAsJsonContent(true);
        params.setBodyContent(jsonMap);
        LogUtils.log("登录 ： " + params + "\njsonMap:" + jsonMap);
        new ApiClient(this).request(ApiClient.DEFAULT_METHOD, this, "login", params);
    }

    // 文件权限申请
    private void requestStoragePermission() {
        // Granting triggers nothing further; on denial a dialog offers this app's system settings
        // page, and accepting it also finishes this activity.
        AndPermission.with(this).runtime()
                .permission(PERMISSIONS)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // 权限请求成功回调
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        //权限请求失败回调
                        final AlertDialogBuilder dialog = new AlertDialogBuilder(LogInActivity.this);
                        dialog.setTitle("权限获取失败");
                        dialog.setMessage("没有权限该功能不能使用，是否进入应用设置中进行权限中设置!");
                        dialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //前往设置进行权限设置.
                                Uri packageURI = Uri.parse("package:" + getPackageName());
                                // The package: URI makes ACTION_APPLICATION_DETAILS_SETTINGS open
                                // this app's own details page, where the permission can be
                                // switched on.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivity(intent);
                                finish();
                                dialog.dismiss();
                            }
                        });
                        dialog.setNegativeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.create().show();
                    }
                }).start();
    }

    /**
     * 当前账户不属于该平台时的提示
     */
    private void showAccountMismatchDialog() {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(LogInActivity.this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("登录错误:当前账户不属于该平台，请核实后登陆！");
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * 显示版本更新对话框
     */
    private void showUpdateDialog(final String apkUrl) {
        // One dialog object is kept in updateDialog and reused: any open one is dismissed, then
        // title, message, button text and listener are set again for the current network state
        // before it is shown.
        int net_type = NetworkUtils.getNetworkType(this);
        LogUtils.log("dilogUtils == null:" + updateDialog);
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        if (updateDialog == null) {
            updateDialog = new AlertDialogBuilder(LogInActivity.this);
        }
        updateDialog.setTitle("发 现 更 新");
        if (net_type != -1) {
            updateDialog.setMessage("检测到有新版本，为了不影响您的学习体验，请尽快更新");
            updateDialog.setPositiveText("更新");
            updateDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without storage permission the download does not start; the request is shown
                    // again and the user has to press the button once more.
                    if (!AndPermission.hasPermissions(LogInActivity.this, PERMISSIONS)) {
                        LogUtils.log("权限获取失败,没有该权限无法使用此功能");
                        requestStoragePermission();
                        return;
                    }
                    AppUtils.ApkFileInfo.getVersionCode("", LogInActivity.this);
                    // Set before downloadApk so that the progress callbacks write the percentage
                    // text.
                    downloading = true;
                    downloadApk(apkUrl);
                }
            });
        } else {
            updateDialog.setMessage("当前为无网络状态，如需更新，请连接网络继续操作。");
            updateDialog.setPositiveText("好的");
            updateDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateDialog.dismiss();
                }
            });
        }
        updateDialog.create().show();
        updateDialog.setCancelable(false);
    }

    @Override
    public void onRequestSuccess(String tag, Object msg) {
        if (tag.equals("login")) {
            Intent intent = new Intent();
            LoginInfo.DataBean dataBean = (LoginInfo.DataBean) msg;
            if (dataBean == null) {
                LogUtils.log("暂无数据!");
                return;
            }
            LogUtils.log("数据返回成功!" + dataBean.toString());
            String s_customerno = dataBean.getS_customerno();
            // A reply for another customer number is rejected only when the app runs under a
            // package other than the main one; under the main package the check lets it through.
            if (!"ylxue0000001".equals(s_customerno)) {
                if (!"com.example.administrator.yiluxue".equals(getPackageName())) {
                    showAccountMismatchDialog();
                    return;
                }
            }
            LogUtils.log("是否完善 ： " + dataBean.getI_state());
            // State 1 goes on to the password check, state 2 stores the reply as loginStr and
            // opens CompleteMaterialActivity with flag 1, and any other state is shown in a toast
            // with its number.
            if (dataBean.getI_state() == 1) {
                handleLoginResult(dataBean, intent);
            } else if (dataBean.getI_state() == 2) {
                PrefsHelper.put("loginStr", JsonUtils.toJson(dataBean));
                LogUtils.log("登录未完善 json ： " + JsonUtils.toJson(dataBean));
                intent.setClass(this, CompleteMaterialActivity.class);
                intent.putExtra("flag", "1");
                ActivityNavigator.start(this, intent, true);
            } else {
                ToastUtils.showToast(LogInActivity.this, "当前账号暂时无法登录！" + dataBean.getI_state());
            }
        } else if (tag.equals("version_flag")) {
            VersionUpdateInfo.DataBean dataBean = (VersionUpdateInfo.DataBean) msg;
            LogUtils.log("版本更新数据  msg : " + dataBean.toString());
            // The server sends the version code as a string that must be a decimal integer, since
            // parseInt throws otherwise; with a local code of 5, a server value of "6" opens the
            // update dialog and "5" does nothing.
            int versionCode = Integer.parseInt(dataBean.getVersionCode());
            String apkUrl = dataBean.getDownloadUrl();
            LogUtils.log("服务器 versionName ： " + dataBean.getVersionName());
            if (AppUtils.getVersionCode(this) < versionCode) { //本地版本号小于服务器返回版本号时提示更新
                showUpdateDialog(apkUrl); //版本更新
            }
        }
    }

    @Override
    public void onProgress(int progress) {
        if (updateDialog != null) {
            // The values 404 and -1 are taken as failure rather than a percentage; either ends the
            // bind and hides the progress, and updateFinished stays false so no re-check follows.
            if (progress == 404 || progress == -1) {
                updateDialog.setProgressText("更新异常");
                ToastUtils.showToast(LogInActivity.this, "更新地址有误");
                unbindService(serviceConnection);
                // Clearing the connection after unbinding keeps onDestroy from unbinding it again
                // and makes the next download build a new one.
                serviceConnection = null;
                updateDialog.showProgress(false);
                updateFinished = false;
            } else {
                updateDialog.setProgress(progress);
                if (downloading) {
                    updateDialog.setProgressText("正在更新 " + progress + " % ......");
                }
                // At 100 the dialog closes, the service is unbound and updateFinished lets
                // onResume ask for the version again.
                if (progress == 100) {
                    ToastUtils.showToast(LogInActivity.this, "已完成更新");
                    updateDialog.dismiss();
                    unbindService(serviceConnection);
                    serviceConnection = null;
                    updateDialog.showProgress(false);
                    updateFinished = true;
                }
            }
        }
    }

    @Override
    public void onRequestFailure(String tag, Object msg) {
        LogUtils.log("获取失败返回数据:" + msg.toString());
        if (tag.equals("login")) {
            LoginInfo loginErrorInfo = (LoginInfo) msg;
            LogUtils.log("获取失败返回数据:" + loginErrorInfo.toString());
            // Status code 101 marks an account of another platform. Under a package other than the
            // main one only the mismatch dialog appears; under the main package the reply's
            // platform, download URL and error text build a dialog whose confirm button opens or
            // downloads the matching app.
            if (101 == loginErrorInfo.getStatusCode()) {
                if (!"com.example.administrator.yiluxue".equals(getPackageName())) {
                    showAccountMismatchDialog();
                    return;
                }
                // 账户属于其他平台时，提示打开或下载对应的应用
                targetPackage = "";
                String platform = loginErrorInfo.getData().getPlatform();
                final String downloadUrl = loginErrorInfo.getData().getDownloadUrl();
                // Only a platform name containing this marker maps to a known package; otherwise
                // targetPackage stays empty when it is handed to AppUtils.openOrDownloadApp with
                // the download URL.
                if (!TextUtils.isEmpty(platform) && platform.contains("和田专技")) {
                    targetPackage = "com.ylxue.htzj";
                }

                final AlertDialogBuilder dialog = new AlertDialogBuilder(LogInActivity.this);
                dialog.setTitle("温馨提示");
                dialog.setMessage("登录平台错误:" + loginErrorInfo.getData().getErrorText());
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.openOrDownloadApp(LogInActivity.this, targetPackage, downloadUrl);
                        dialog.dismiss();
                    }
                });
                dialog.create().show();
            } else {
                // 登陆失败的处理
                ToastUtils.showToast(LogInActivity.this, loginErrorInfo.getInfo());
                // Any other failure shows the server's info text and clears both input fields.
                phoneEdit.setText("");
                passwordEdit.setText("");
            }
        }
    }

    /**
     * 处理登陆结果
     * 将明文密码进行加密，并与服务器密码进行比较；本地保存的密码已是加密后的密码。
     */
    private void handleLoginResult(LoginInfo.DataBean dataBean, Intent intent) {
        String s_loginpwd= dataBean.getS_loginpwd(); //密码
        // The field holds either what the user typed or the encoded value loaded from preferences.
        // If it equals the saved value it is already encoded and kept; otherwise IdTagEncoder
        // encodes it. So auto-login compares the saved string as it is, while a newly typed
        // password is encoded before comparing with s_loginpwd, and password keeps the encoded
        // form for saveLoginInfo.
        password = password.equals(PrefsHelper.get("passWord", "")) ? password : IdTagEncoder.encode(password).trim();
        if (password.equals(s_loginpwd)) {
            LogUtils.log("登陆成功 ======= 账号 ：" + account);
            ToastUtils.showToast(LogInActivity.this, "登录成功！");

            // 保存登录信息
            saveLoginInfo(dataBean);

            intent.setClass(this, HomeActivity.class);
            ActivityNavigator.start(this, intent, false);
        } else {
            ToastUtils.showToast(LogInActivity.this, "您输入的密码有误！");
        }
    }

    /**
     * 保存登录信息
     * 密码保存加密后的密码。
     */
    private void saveLoginInfo(LoginInfo.DataBean dataBean) {
        // uid is read again elsewhere, for example MessageActivity sends it with each request;
        // password is already the encoded form from handleLoginResult, which initData later
        // reloads for auto-login.
        PrefsHelper.put("uid", dataBean.getI_id() + "");
        PrefsHelper.put("userName", dataBean.getS_realname());
        PrefsHelper.put("loginStr", JsonUtils.toJson(dataBean));
        LogUtils.log("登录返回数据保存 json ： " + JsonUtils.toJson(dataBean));
        PrefsHelper.put("userCard", account);
        PrefsHelper.put("passWord", password);
    }

    /**
     * 下载APK
     */
    private void downloadApk(String apkUrl) {
        // The connection is built once and reused. Binding with BIND_AUTO_CREATE creates
        // UpdateApkService if needed and passes the APK address as the url extra; progress arrives
        // later in onProgress once onServiceConnected has set the callback.
        if (serviceConnection == null) {
            initServiceConnection();
        }
        LogUtils.log("downLoadApk  msg : " + apkUrl);
        Intent startIntent = new Intent(LogInActivity.this, UpdateApkService.class);
        startIntent.putExtra("url", apkUrl);
        bindService(startIntent, serviceConnection, BIND_AUTO_CREATE);
        updateDialog.showProgress(true);
        updateDialog.setProgressText("正在更新");
    }

    private void initServiceConnection() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is used only when it is the service's LocalBinder, which returns the
                // service instance; registering this activity as its callback is what sends
                // progress into onProgress.
                if (service instanceof UpdateApkService.LocalBinder) {
                    updateService = ((UpdateApkService.LocalBinder) service).getService(LogInActivity.this);
                    updateService.setCallback(LogInActivity.this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
    }

    //打印更新的包的信息
    private void logApkInfo() {
        String apkFilePath; //下载的安装包路径
        // Only writes log output: the APK path is built under the external storage root, and on
        // Android 10 and up the app-specific Downloads path is logged as well but not used for the
        // ApkFileInfo lookups.
        String sdCarPath = Environment.getExternalStorageDirectory().getAbsolutePath(); //外部存储的根目录
        apkFilePath = sdCarPath + "/downloadsApk.apk";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //10.0以上适配
            String apkDownloadPath = getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/downloadsApk.apk";
            LogUtils.log("apkDownloadPath:" + apkDownloadPath);
        }
        LogUtils.log("apkPath:" + apkFilePath);
        LogUtils.log("apkName:" + AppUtils.ApkFileInfo.getApkName(apkFilePath, LogInActivity.this) + "\n"
                + " apkPackageName:" + AppUtils.ApkFileInfo.getPackageName(apkFilePath, LogInActivity.this) + "\n"
                + " apkVersionName:" + AppUtils.ApkFileInfo.getVersionName(apkFilePath, LogInActivity.this) + "\n"
                + " apkVersionCode:" + AppUtils.ApkFileInfo.getVersionCode(apkFilePath, LogInActivity.this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a connection that is still set is unbound; onProgress nulls it once it has unbound
        // after a finished or failed download.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; the version is asked for again only after a download has reached
        // 100 percent.
        logApkInfo();
        if (updateFinished) {
            checkAppVersion(); //下载结束回来 更新版本信息
        }
    }
}

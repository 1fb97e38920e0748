/*
 * Runs the registration screen. The user fills in an ID number, password, name, region, unit,
 * customer code, major, phone and SMS code, and every picker or lookup is a server request. Each
 * reply comes back to onRequestSuccess or onRequestFailure, keyed by an api name string. Region
 * choice is a chain: province, then city, then area. Each pick sends the next request and stores
 * its code in fields that commitRegistration reads later. Sending a code starts with a phone check
 * whose failure callback requests the SMS code, and the returned code is saved and compared on
 * submit. On a successful submit the profile is saved and the login screen opens.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.entity.CityInfo;
import com.example.administrator.yiluxue.ui.entity.CodeEntity;
import com.example.administrator.yiluxue.ui.entity.CountryInfo;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.ui.entity.MajorEntity;
import com.example.administrator.yiluxue.ui.entity.MenuItemEntity;
import com.example.administrator.yiluxue.ui.entity.ProviceInfo;
import com.example.administrator.yiluxue.utils.AlertDialogBuilder;
import com.example.administrator.yiluxue.utils.IdTagEncoder;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.PickerPopup;
import com.example.administrator.yiluxue.utils.SendCodeTimer;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidatorUtils;
import com.example.administrator.yiluxue.view.dialog.PopupDialog;
import com.example.administrator.yiluxue.view.menu.MenuDialog;
import com.example.administrator.yiluxue.view.menu.MenuSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity2 implements CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.include_register_view)
    private LinearLayout includeView;

    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.btn_male)
    private TextView mBtn_male;
    @ViewInject(R.id.btn_female)
    private TextView mBtn_female;

    /**
     * Label list shared by every picker. Each response handler clears and refills it before
     * building a new PickerPopup, so its contents always match the most recent popup only.
     */
    public ArrayList<String> items;

    @ViewInject(R.id.btn_sendCode)
    private Button mBtnCode;

    /**
     * Region codes filled by the picker chain. 0 means not chosen. City and area stay 0 when the
     * user taps the leading fixed entry in the city or area list.
     */
    private int provinceCode;
    private int cityCode;
    private int areaCode;
    /**
     * Id of a listed unit, or 0 when a custom unit name was typed into the menu dialog. Submit
     * accepts either a positive id or a non-null unitName.
     */
    private int unitId;
    /**
     * Set only by the major picker's click listener, and submit requires it to be positive.
     */
    private int majorId;
    /**
     * Created in initData and reused for the province, city, area and unit lookups. The other
     * requests build their own ApiClient.
     */
    private ApiClient apiClient;

    /**
     * Holds the latest bottom picker. Each list handler replaces it, and the major confirm dialog
     * shows it again so the user can choose a different major.
     */
    private PickerPopup pickerPopup;
    private SendCodeTimer codeTimer;
    /**
     * A separately inflated copy of the layout, used only as the view handed to each PickerPopup.
     */
    private View contentView;

    /**
     * Picker size: full screen width and half the screen height, both measured once in initView.
     */
    private int screenWidth;
    private int halfScreenHeight;

    /**
     * Stays -1 until a gender button is pressed. On submit it is overwritten when the ID number
     * yields 男 or 女.
     */
    private int gender = -1; //0=男,1=女
    /**
     * Becomes "0" when a listed unit is picked, or the typed text otherwise. The submitted body
     * uses unitName, not this field.
     */
    private String customUnit;//自定义单位名称
    private String unitName;
    private String majorName;
    private String areaName;
    private String provinceName;
    private String cityName;

    @ViewInject(R.id.et_profession)
    private EditText mEtProfession;
    @ViewInject(R.id.et_client_encod)
    private EditText mEtEncode;
    @ViewInject(R.id.et_unity)
    private EditText mEtUnity;
    @ViewInject(R.id.et_province)
    private EditText mEtProvice;
    @ViewInject(R.id.et_name)
    private EditText mEtName;
    @ViewInject(R.id.et_pwd)
    private EditText mEtPwd;
    @ViewInject(R.id.et_account)
    private EditText mEtAccount;
    @ViewInject(R.id.protocol_check)
    private CheckBox protocol_check;
    @ViewInject(R.id.et_phone)
    private EditText mEtPhone;
    @ViewInject(R.id.et_code)
    private EditText mEtCode;

    //注册提交要用的参数
    private String customerCode;
    /**
     * Copies of the inputs taken during submit validation. commitRegistration and the user_commit
     * handler read these copies rather than the views.
     */
    private String realName;
    private String password;
    private String idNumber;
    private String mobile;

    @Event({R.id.btn_commit, R.id.btn_left, R.id.et_profession, R.id.et_province, R.id.et_unity, R.id.btn_male, R.id.btn_female, R.id.privacyprotocol_tv, R.id.btn_sendCode})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left: {
                finish();
                break;
            }
            case R.id.et_profession: {//专业 - 需要客户编码
                // The major list depends on the customer code, so the code is read here and must
                // be non-empty before the request is sent.
                customerCode = mEtEncode.getText().toString().trim();
                if (customerCode.equals("") || customerCode.isEmpty() || customerCode == null) {
                    ToastUtils.showLong(this, "客户编码不能为空！");
                    return;
                }
                RequestParams params = new RequestParams("http://api.learning.example/api/CustomerMajor/GetListBycustomerNo");
                String json = JsonUtils.toJson("s_customerNo", customerCode);
                params.setAsJsonContent(true);
                params.setBodyContent(json);
                LogUtils.debug("***专业params =" + params + " , json : " + json);
                // The reply arrives in onRequestSuccess under "marjor", which opens the major
                // picker.
                new ApiClient(this).request(ApiClient.DEFAULT_METHOD, this, "marjor", params);

                break;
            }
            case R.id.et_province: {
                // Reopening the province picker clears city, area and unit, so a unit chosen for
                // an earlier region is not submitted with a new one. provinceCode is replaced only
                // when a new province is actually tapped.
                cityCode = 0;
                areaCode = 0;
                cityName = null;
                areaName = null;
                unitId = 0;
                unitName = null;
                mEtUnity.setText("");
                RequestParams params = new RequestParams("http://api.learning.example/api/Province/AppGetListByWhere");
                apiClient.request(ApiClient.DEFAULT_METHOD, this, "provice", params);
                break;
            }
            case R.id.et_unity: { //单位
                // The unit list needs at least a province. City and area are forced to 0 when
                // unset so the body always carries all three keys. Example: province 5 with no
                // city sends i_provinceCode 5, i_cityCode 0, i_areaCode 0.
                if (provinceCode > 0 && !"".equals(provinceCode)) {
                    if (cityCode <= 0 || "".equals(cityCode)) {
                        cityCode = 0;
                    }
                    if (areaCode <= 0 || "".equals(areaCode)) {
                        areaCode = 0;
                    }
                    RequestParams params = new RequestParams("http://api.learning.example/api/Department/GetListByWhere_APP");
                    Map<String, Integer> map = new HashMap<>();
                    map.put("i_provinceCode", provinceCode);
                    map.put("i_cityCode", cityCode);
                    map.put("i_areaCode", areaCode);
                    params.setAsJsonContent(true);
                    params.setBodyContent(JsonUtils.toJson(map));
                    apiClient.request(ApiClient.DEFAULT_METHOD, this, "unit", params);
                } else {
                    ToastUtils.showLong(this, "请先选择省市县");
                }
                break;
            }
            // Only one gender button is marked selected at a time. The chosen value may still be
            // replaced on submit by the gender read from the ID number.
            case R.id.btn_male: {
                mBtn_female.setSelected(false);
                mBtn_male.setSelected(true);
                gender = 0;
                break;
            }
            case R.id.btn_female: {
                mBtn_female.setSelected(true);
                mBtn_male.setSelected(false);
                gender = 1;
                break;
            }
            case R.id.btn_commit: {
                // Each check below returns on its first failure, so one tap shows at most one
                // message. The order is ID, password, name, province, unit, customer code, major,
                // phone, code, protocol.
                idNumber = mEtAccount.getText().toString().trim();
                password = mEtPwd.getText().toString().trim();
                customerCode = mEtEncode.getText().toString().trim();

                if (!ValidatorUtils.isIdCard(idNumber)) {
                    ToastUtils.showShort(this, "请输入正确的18位身份证号");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort(this, "请填写密码");
                    return;
                } else {
                    //密码校验
                    boolean correctPwd = ValidatorUtils.isPasswordInvalid(this, password);
                    if (correctPwd) {
                        LogUtils.debug("输入的密码不符合校验规则！");
                        return;
                    }
                }

                realName = mEtName.getText().toString().trim();
                if (TextUtils.isEmpty(realName)) {
                    ToastUtils.showShort(this, "请填写姓名");
                    return;
                } else {
                    // The name must pass isChineseName with a limit of 15.
                    if (!ValidatorUtils.isChineseName(realName, 15)) {
                        ToastUtils.showShort(this, "姓名请输入中文且不得超过15个字！");
                        return;
                    }
                }
                // Gender from the ID number takes priority over the buttons. If it yields neither
                // 男 nor 女, the button value stays, so -1 is submitted when no button was pressed
                // either.
                String gender_str = ValidatorUtils.getGenderFromIdCard(idNumber);
                if ("男".equals(gender_str)) {
                    gender = 0;
                } else if ("女".equals(gender_str)) {
                    gender = 1;
                }
                LogUtils.debug("性别没选择 -  替换成自动识别18位身份证号：" + gender_str + "\t mGender:" + gender);
                if (gender < 0) LogUtils.debug("性别计算出错了");

                if (provinceCode <= 0) {
                    ToastUtils.showShort(this, "请选择省份");
                    return;
                }
                // A unit counts as chosen when a listed id is set, or when a custom name was
                // typed, which leaves unitId 0 with a non-null unitName.
                if (unitId <= 0 && unitName == null) {
                    ToastUtils.showShort(this, "请选择单位");
                    return;
                }
                if (customerCode == null || customerCode.equals("")) {
                    ToastUtils.showShort(this, "请输入客户编码");
                    return;
                }
                majorName = mEtProfession.getText().toString().trim();
                // majorName is refreshed from the field text here. A major must have been picked,
                // and the field must still show text.
                if (majorId <= 0 || TextUtils.isEmpty(majorName)) {
                    ToastUtils.showShort(this, "请选择专业");
                    return;
                }
                mobile = mEtPhone.getText().toString().trim();
                if (!ValidatorUtils.isMobile(mobile)) {
                    ToastUtils.showShort(this, "请输入正确的手机号");
                    return;
                }
                // The entered code is compared as an exact string with the value the send_code
                // handler stored under "phoneCode".
                String code = mEtCode.getText().toString().trim();
                if (code == null || code.equals("")) {
                    ToastUtils.showShort(this, "请输入验证码");
                    return;
                } else {
                    String codeValue = PrefsHelper.get("phoneCode", "");
                    LogUtils.debug("获取到的验证码 ：" + codeValue);
                    if (!codeValue.equals(code)) {
                        ToastUtils.showLong(this, "输入的验证码有误！");
                        return;
                    }

                    if (!protocol_check.isChecked()) {
                        ToastUtils.showLong(this, "请仔细阅读用户协议并同意后继续操作");
                        return;
                    }

                    // isFastClick drops repeated taps with no message, so a quick double tap sends
                    // one registration request.
                    if (!ValidatorUtils.isFastClick())
                        commitRegistration();
                }
                break;
            }
            case R.id.privacyprotocol_tv: //隐私协议
                startActivity(new Intent(this, PrivacyProtocolActivity.class));
                break;
            case R.id.btn_sendCode:
                // Sending a code starts with the bound-phone check. The code itself is requested
                // later, from onRequestFailure.
                checkPhoneBound();
                break;
        }
    }

    @Override
    protected void initView() {
        // Fills the @ViewInject fields. Every view field is null until this call.
        x.view().inject(this);
        mTitle.setText("注册");
        // This inflated copy is never attached to the window. It only serves as the view passed to
        // PickerPopup.
        contentView = getLayoutInflater().inflate(R.layout.activity_register, null);
        // Width and half height come from the default display in pixels and set the size of every
        // picker.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        halfScreenHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;
        protocol_check.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the box only shows a warning. The submit path checks the box again before
        // sending.
        if (!isChecked) {
            ToastUtils.showLong(this, "请仔细阅读用户协议并同意后继续操作");
        }
    }

    /**
     * Builds the JSON body from the copies set during submit validation, so it must run only after
     * that path has passed. The password goes through IdTagEncoder.encode, the int fields are sent
     * as numbers, and the unused fields are sent as empty strings. The reply comes back as
     * "user_commit".
     */
    private void commitRegistration() { //提交注册信息,发送请求
        LogUtils.debug("commitInfo 提交");
        RequestParams params = new RequestParams("https://api.learning.example/api/UsersInfo/AddAPPEntity");
        Map<String, Object> map = new HashMap<>();
        map.put("s_realname", realName);
        map.put("s_loginpwd", IdTagEncoder.encode(password));
        map.put("s_idnumber", idNumber);
        map.put("i_provinceCode", provinceCode); //int
        map.put("i_cityCode", cityCode);  //int
        map.put("i_areaCode", areaCode);   //int
        map.put("i_unitsid", unitId); //int
        map.put("s_email", "");
        map.put("s_mobile", mobile);
        map.put("s_headpic", "");
        // i_state and i_majorgrade are always sent as 1, and s_RegDevice is always "android".
        map.put("i_state", 1);
        map.put("s_createTime", "");
        map.put("i_gender", gender);  //int
        map.put("i_majorgrade", 1);  //int
        map.put("i_majorId", majorId);  //int
        map.put("s_customerno", customerCode);
        // For a custom unit this carries the typed name while i_unitsid is 0.
        map.put("s_unitname", unitName);
        map.put("s_RegDevice", "android");

        String json = JsonUtils.toJson(map);
        params.setAsJsonContent(true);
        params.setBodyContent(json);

        // 请求体含密码，不写入日志
        Log.e("jl", "注册提交");
        new ApiClient(this).request(ApiClient.DEFAULT_METHOD, this, "user_commit", params);
    }


    /**
     * First step of sending a code. It validates the phone, then asks the server whether the
     * number is bound. A success reply ("judge_phone" in onRequestSuccess) is shown as already
     * bound, and a failure reply leads onRequestFailure to request the code.
     */
    private void checkPhoneBound() { //判断手机号是否被人绑定
        String phone = mEtPhone.getText().toString();
        if (TextUtils.isEmpty(phone) || !ValidatorUtils.isMobile(phone)) {
            ToastUtils.showLong(this, "请输入正确的手机号");
            return;
        }

        RequestParams params = new RequestParams("http://api.learning.example/api/UsersInfo/checkMobile");
        String json = JsonUtils.toJson("s_mobile", "" + phone);
        params.setAsJsonContent(true);

        params.setBodyContent(json);
        LogUtils.debug("判断手机号是否被人绑定 params : " + params + " " + json);
        // This request passes HttpMethod.POST explicitly, while the other requests pass
        // ApiClient.DEFAULT_METHOD.
        new ApiClient(this).request(HttpMethod.POST, this, "judge_phone", params);
    }


    /**
     * 专业选择之后的确认提示
     */
    private void showMajorConfirmDialog() {
        // Shown after every major pick. The negative button shows the current pickerPopup again,
        // which after a major pick is the major list. The positive button only closes the dialog
        // and keeps the pick.
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle("温馨提示");
        builder.setPositiveText("确定");
        builder.setNegativeText("重新选择");
        builder.setMessage("所选专业就是您需要申报职称的专业，后续选课系统会根据您当前选择专业自动匹配所学课程，请您谨慎选择，您确定选择该专业吗？");
        builder.setMessageColor(getResources().getColor(R.color.price_red));
        builder.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers a dialog shown when no picker has been built yet.
                if (pickerPopup != null) pickerPopup.show(); //重新弹出专业列表
                builder.dismiss();
            }
        });
        builder.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        builder.create().show();
    }


    @Override
    protected void initData() {
        // The shared client and the label list are created here. The click handlers and response
        // handlers use both without null checks.
        apiClient = new ApiClient(this);
        items = new ArrayList<>();
    }

    @Override
    public void onRequestFailure(String apiName, Object data) { //手机号是否被人绑定 返回
        if (apiName.equals("judge_phone")) {
            // The phone is read and validated again because the field may have changed while the
            // check request was in flight.
            final String phone = mEtPhone.getText().toString().trim();

            if (TextUtils.isEmpty(phone) || !ValidatorUtils.isMobile(phone)) {
                ToastUtils.showLong(this, "请输入正确的手机号");
                return;
            }

            // The number the code was sent to is saved under "phone".
            PrefsHelper.put("phone", phone);


            //请求发送验证码
            RequestParams params = new RequestParams("http://api.learning.example/api/SendMobile/SendMobileCode");
            Map<String, String> map = new HashMap<>();
            map.put("mobile", phone);
            // s_type "reg" marks the code as a registration code.
            map.put("s_type", "reg");
            map.put("SignName", "");
            params.setAsJsonContent(true);
            params.setBodyContent(JsonUtils.toJson(map));

            LogUtils.debug("****发送验证码params = " + params + ",json : " + JsonUtils.toJson(map));
            // The success reply arrives as "send_code", which starts the countdown and stores the
            // code.
            new ApiClient(this).request(ApiClient.DEFAULT_METHOD, this, "send_code", params);
        } else {
            ToastUtils.showLong(this, data.toString());
        }
    }


    @Override
    public void onRequestSuccess(String apiName, Object data) {
        // The base class handles the reply first, then the api name picks the branch.
        super.onRequestSuccess(apiName, data);
        switch (apiName) {
            case "provice":
                //返回省信息
                LogUtils.debug("省：" + data);
                // The shared list is cleared so the picker shows only this response's labels.
                items.clear();

                // The province reply is a raw JSON string parsed with Gson. Province positions
                // match items positions one to one, and the click listener relies on that.
                final List<ProviceInfo> provices = (List<ProviceInfo>) new Gson().fromJson((String) data, new TypeToken<List<ProviceInfo>>() {
                }.getType());
                for (ProviceInfo provice : provices) {
                    LogUtils.debug("省name：" + provice.getS_provinceName());
                    items.add(provice.getS_provinceName());
                }

                AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // The code and name come from the parsed list at the tapped position. The
                        // field text comes from the adapter item at the same position.
                        provinceCode = provices.get(position).getI_provinceCode();
                        LogUtils.debug("点击 省id：" + provinceCode);
                        provinceName = provices.get(position).getS_provinceName();
                        mEtProvice.setText(adapterView.getAdapter().getItem(position).toString());
                        pickerPopup.dismiss();

                        //请求城市
                        RequestParams params = new RequestParams("http://api.learning.example/api/City/AppGetListByWhere");
                        params.setAsJsonContent(true);
                        params.setBodyContent(JsonUtils.toJson("i_provinceCode", provinceCode));
                        // Picking a province requests its cities, continuing the chain in the
                        // "city" branch.
                        apiClient.request(ApiClient.DEFAULT_METHOD, RegisterActivity.this, "city", params);
                    }
                };
                pickerPopup = new PickerPopup(listener, screenWidth, halfScreenHeight, contentView, Gravity.BOTTOM, this, items);
                pickerPopup.show();
                break;
            case "city": //返回市信息
                items.clear();
                final ArrayList<CityInfo> citys = (ArrayList<CityInfo>) new Gson().fromJson((String) data, new TypeToken<List<CityInfo>>() {
                }.getType());
                // Position 0 is a fixed entry for province-level units, so city i sits at position
                // i+1 and the listener subtracts 1. Example: tapping position 3 selects
                // citys.get(2). Tapping position 0 only closes the picker and leaves cityCode at
                // 0.
                items.add("省属单位点击此项");

                for (int i = 0; i < citys.size(); i++) {
                    items.add(citys.get(i).getS_cityName());
                    LogUtils.debug("城市name：" + citys.get(i).getS_cityName());
                }

                AdapterView.OnItemClickListener listener2 = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        if (position == 0) {
                            pickerPopup.dismiss();
                        } else {
                            cityCode = citys.get(position - 1).getI_cityCode();
                            cityName = citys.get(position - 1).getS_cityName();
                            LogUtils.debug("点击 城市id：" + cityCode);
                            // The city is appended to the existing field text, so the field shows
                            // the region path.
                            mEtProvice.setText(mEtProvice.getText() + cityName);
                            pickerPopup.dismiss();

                            //请求县
                            RequestParams params = new RequestParams("http://api.learning.example/api/area/AppGetListByWhere");
                            params.setAsJsonContent(true);
                            params.setBodyContent(JsonUtils.toJson("i_cityCode", cityCode));
                            // The area request goes out only for a real city, never for the fixed
                            // first entry.
                            apiClient.request(ApiClient.DEFAULT_METHOD, RegisterActivity.this, "area", params);
                        }
                    }
                };
                pickerPopup = new PickerPopup(listener2, screenWidth, halfScreenHeight, contentView, Gravity.BOTTOM, this, items);
                pickerPopup.show();
                break;

            case "area": //返回县信息
                items.clear();
                // The area list uses the same layout as the city list. Position 0 is a fixed entry
                // for city-level units, and area i sits at position i+1.
                items.add("市直属单位选择此项");   //放在首部
                final ArrayList<CountryInfo> countrys = (ArrayList<CountryInfo>) new Gson().fromJson((String) data, new TypeToken<List<CountryInfo>>() {
                }.getType());

                for (int i = 0; i < countrys.size(); i++) {
                    items.add(countrys.get(i).getS_areaName());
                }
                AdapterView.OnItemClickListener listener3 = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        if (position == 0) {
                            pickerPopup.dismiss();
                        } else {
                            areaCode = countrys.get(position - 1).getI_areaCode();
                            areaName = countrys.get(position - 1).getS_areaName();
                            LogUtils.debug("点击 县id：" + areaCode);
                            // The area is appended after the province and city text. Picking an
                            // area ends the chain without another request.
                            mEtProvice.setText(mEtProvice.getText() + areaName);
                            pickerPopup.dismiss();
                        }
                    }
                };
                pickerPopup = new PickerPopup(listener3, screenWidth, halfScreenHeight, contentView, Gravity.BOTTOM, this, items);
                pickerPopup.show();
                break;

            case "unit": //  返回单位信息
                items.clear();
                // The unit reply arrives already as a list of MenuItemEntity, unlike the region
                // replies, which are raw JSON strings. An empty list stops with a toast and opens
                // no dialog.
                ArrayList<MenuItemEntity> itemUnit = (ArrayList<MenuItemEntity>) data;
                if (itemUnit.size() == 0) {
                    ToastUtils.showLong(this, "所选城市没有单位");
                    return;
                }

                MenuDialog menuDialog = new MenuDialog(this);
                menuDialog.setHeaderTitle(null);
                menuDialog.setHeaderVisible(false);
                menuDialog.setInputVisible(true);
                menuDialog.setInputHint("单位不在列表中的在此填写单位全称");
                // The dialog gets its own copy of the list. Its input row lets the user type a
                // unit that is not listed.
                menuDialog.setMenuItems(new ArrayList<>(itemUnit));
                menuDialog.setCancelButtonVisible(false);
                menuDialog.setOnMenuSelectListener(new MenuSelectListener<MenuItemEntity>() {
                    @Override
                    public void onItemSelected(PopupDialog dialog, int position, MenuItemEntity entity) {
                        LogUtils.debug("选择了:" + entity.getName() + "\t unitId:" + entity.getId() + "\t position:" + position);
                        // A listed pick sets the real id and name and shows the name in the unit
                        // field.
                        unitId = entity.getId();
                        unitName = entity.getName();
                        customUnit = "0";
                        mEtUnity.setText(unitName);
                        LogUtils.debug("mUnitId：" + unitId + "\t mUnit：" + unitName);
                    }

                    @Override
                    public void onInputConfirmed(PopupDialog dialog, int position, String value) {
                        LogUtils.debug("输入的信息：" + value + "\t position:" + position);
                        customUnit = value;

                        //请输入最少4个中文且字母或数字不能超过5个
                        if (TextUtils.isEmpty(customUnit)) {
                            ToastUtils.showShort(RegisterActivity.this, "请选择或者输入单位");
                        } else if (customUnit.length() > 60) {
                            ToastUtils.showShort(RegisterActivity.this, "输入的单位名称长度过长(不可大于60个字符)");
                        } else {
                            boolean correctUnitName = ValidatorUtils.isValidUnitName(customUnit);
                            LogUtils.debug("输入了：" +customUnit+
                                    "\n是否符合要求：" + correctUnitName);

                            if (!correctUnitName) {
                                LogUtils.debug("请输入最少4个中文且字母或数字不能超过5个");
                                ToastUtils.showShort(RegisterActivity.this, "请输入最少4个中文且字母或数字不能超过5个");
                            } else {
                                unitId = 0; //自定义
                                unitName = customUnit;  //赋值
                                mEtUnity.setText(customUnit);
                                dialog.dismiss();
                                LogUtils.debug("输入的结果：" + unitName + " \t mUnitId:" + unitId);
                            }
                        }
                    }
                });

                menuDialog.showMenu();

                break;
            case "marjor": //返回专业信息
                items.clear();
                // The major reply arrives as a MajorEntity. Entries whose s_showName is null or
                // empty are left out of the picker.
                MajorEntity majorEntity = (MajorEntity) data;
                final ArrayList<MajorEntity.DataBean> majors = (ArrayList<MajorEntity.DataBean>) majorEntity.getData();
                LogUtils.debug("返回数据成功专业 : " + majors.toString() + "");
                // 与列表项一一对应的专业
                final ArrayList<MajorEntity.DataBean> shownMajors = new ArrayList<>();
                // shownMajors is filled alongside items, so a picker position indexes it directly
                // even after skipped entries. Example: majors [A, blank, C] gives items [A, C],
                // and position 1 maps to C.
                for (int i = 0; i < majors.size(); i++) {
                    if (majors.get(i).getS_showName() == null || majors.get(i).getS_showName().equals("")) {
                        continue;
                    } else {
                        items.add(majors.get(i).getS_showName());
                        shownMajors.add(majors.get(i));
                    }
                }
                LogUtils.debug("mList : " + items.size());


                AdapterView.OnItemClickListener listener4 = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        majorId = shownMajors.get(position).getI_majorId();
                        majorName = shownMajors.get(position).getS_showName();
                        mEtProfession.setText(adapterView.getAdapter().getItem(position).toString());
                        pickerPopup.dismiss();
                        // Every major pick is followed by the confirm dialog, which can reopen
                        // this picker.
                        showMajorConfirmDialog();
                    }
                };
                // No picker is built when every entry was skipped or the list was empty.
                if (items.size() == 0) {
                    ToastUtils.showLong(this, "所选城市没有专业");
                } else {
                    pickerPopup = new PickerPopup(listener4, screenWidth, halfScreenHeight, contentView, Gravity.BOTTOM, this, items);
                    pickerPopup.show();
                }
                break;


            case "user_commit"://返回注册信息提交结果 成功后跳到登录页
                // On success a LoginInfo.DataBean is built from the submitted copies plus the
                // names gathered while picking. Names never set, such as city or area when the
                // fixed first entry was used, stay null. The bean is saved as JSON under
                // "loginStr" and the encoded password under "passWord", then LogInActivity opens.
                ToastUtils.showLong(this, "注册成功");
                LoginInfo.DataBean info = new LoginInfo.DataBean();
                info.setS_realname(realName);
                info.setS_idnumber(idNumber);

                info.setI_provinceCode(provinceCode);//int
                info.setS_provinceName(provinceName);

                info.setI_cityCode(cityCode);//int
                info.setS_cityName(cityName);

                info.setI_areaCode(areaCode);//int
                info.setS_areaName(areaName);

                info.setI_unitsid(unitId);//int
                info.setS_unitsName(unitName);

                info.setS_mobile(mobile);

                info.setI_majorId(majorId);    //int
                info.setS_majorName(majorName);

                //登录信息保存
                PrefsHelper.put("loginStr", JsonUtils.toJson(info));
                LogUtils.debug("注册返回数据保存 json ： " + JsonUtils.toJson(info));
                PrefsHelper.put("passWord", IdTagEncoder.encode(password));
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, LogInActivity.class);
                ActivityNavigator.start(this, intent, false);

                break;
            case "send_code":
                //发送验证码更新
                codeTimer = new SendCodeTimer(mBtnCode);
                codeTimer.start();

                //返回验证码
                CodeEntity entity = (CodeEntity) data;
                LogUtils.debug("验证码返回 ： " + entity.toString());
                // The returned code is stored as text and compared with the user's entry on
                // submit.
                PrefsHelper.put("phoneCode", "" +entity.getData());
                ToastUtils.showLong(this, "发送成功");
                break;

            case "judge_phone":  //手机号被人绑定
                // A successful check reply means the number is already bound, so no code is sent.
                ToastUtils.showShort(this, "手机号已经被绑定");
                break;
        }
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title bar helper is set up on the included view after the base class initialises its
        // own title bar.
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Override
    protected int getLayoutId() {
        // Same layout as @ContentView and as the inflated contentView copy.
        return R.layout.activity_register;
    }
}

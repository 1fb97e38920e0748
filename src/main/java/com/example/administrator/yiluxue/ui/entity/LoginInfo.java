/*
 * Models the reply to a login. StatusCode and Info report the outcome, and Data is either a user
 * profile or, for another platform's account, the redirect fields. DataBean's setters cover only
 * the editable profile parts (real name, ID number, mobile, province, city, area, unit and major),
 * so profile edits change this same object in place. Fields without setters, such as i_id,
 * s_customerno, i_state and s_loginpwd, keep whatever value was first filled in.
 */
package com.example.administrator.yiluxue.ui.entity;

/**
 * 登录返回：成功时 Data 为用户信息，账号属于其他平台时 Data 带 platform、downloadUrl、errorText
 */
public class LoginInfo {
    private int StatusCode;
    private String Info;
    private DataBean Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public String getInfo() {
        return Info;
    }

    public DataBean getData() {
        return Data;
    }

    /**
     * Nests DataBean.toString, so the whole reply prints with only the profile fields that method
     * chooses.
     */
    @Override
    public String toString() {
        return "LoginInfo{StatusCode=" + StatusCode + ", Info='" + Info + "', Data=" + Data + "}";
    }

    /**
     * One shape serves both the success and the redirect reply, so callers must check which fields
     * are filled. Any field left unset keeps its Java default of null or 0.
     */
    public static class DataBean {
        private String s_customerno;
        private int i_state;
        private String s_loginpwd;
        private int i_id;
        private String s_realname;
        private String s_learningsite;
        private String s_idnumber;
        private String s_mobile;
        private int i_gender;
        private String s_provinceName;
        private int i_provinceCode;
        private String s_cityName;
        private int i_cityCode;
        private String s_areaName;
        private int i_areaCode;
        private String s_unitsName;
        private int i_unitsid;
        private String s_majorName;
        private int i_majorId;
        private String s_headpic;
        private String platform;
        private String downloadUrl;
        private String errorText;

        /**
         * Explicit no-argument constructor, so an empty instance can be created and then filled
         * field by field.
         */
        public DataBean() {
        }

        public String getS_customerno() {
            return s_customerno;
        }

        public int getI_state() {
            return i_state;
        }

        public String getS_loginpwd() {
            return s_loginpwd;
        }

        public int getI_id() {
            return i_id;
        }

        public String getS_realname() {
            return s_realname;
        }

        public void setS_realname(String s_realname) {
            this.s_realname = s_realname;
        }

        public String getS_learningsite() {
            return s_learningsite;
        }

        public String getS_idnumber() {
            return s_idnumber;
        }

        public void setS_idnumber(String s_idnumber) {
            this.s_idnumber = s_idnumber;
        }

        public String getS_mobile() {
            return s_mobile;
        }

        public void setS_mobile(String s_mobile) {
            this.s_mobile = s_mobile;
        }

        public int getI_gender() {
            return i_gender;
        }

        public String getS_provinceName() {
            return s_provinceName;
        }

        /**
         * Province name and code have separate setters with nothing linking them. Set both
         * together, or the name shown will disagree with the code kept; the same holds for city,
         * area, unit and major.
         */
        public void setS_provinceName(String s_provinceName) {
            this.s_provinceName = s_provinceName;
        }

        public void setI_provinceCode(int i_provinceCode) {
            this.i_provinceCode = i_provinceCode;
        }

        public String getS_cityName() {
            return s_cityName;
        }

        public void setS_cityName(String s_cityName) {
            this.s_cityName = s_cityName;
        }

        public void setI_cityCode(int i_cityCode) {
            this.i_cityCode = i_cityCode;
        }

        public String getS_areaName() {
            return s_areaName;
        }

        public void setS_areaName(String s_areaName) {
            this.s_areaName = s_areaName;
        }

        public void setI_areaCode(int i_areaCode) {
            this.i_areaCode = i_areaCode;
        }

        public String getS_unitsName() {
            return s_unitsName;
        }

        public void setS_unitsName(String s_unitsName) {
            this.s_unitsName = s_unitsName;
        }

        public void setI_unitsid(int i_unitsid) {
            this.i_unitsid = i_unitsid;
        }

        public String getS_majorName() {
            return s_majorName;
        }

        public void setS_majorName(String s_majorName) {
            this.s_majorName = s_majorName;
        }

        public void setI_majorId(int i_majorId) {
            this.i_majorId = i_majorId;
        }

        public String getS_headpic() {
            return s_headpic;
        }

        public String getPlatform() {
            return platform;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getErrorText() {
            return errorText;
        }

        /**
         * Leaves out mobile, region, unit, major and the redirect fields, so these never appear in
         * LoginInfo.toString either.
         */
        @Override
        public String toString() {
            return "DataBean{i_id=" + i_id + ", s_realname='" + s_realname + "', s_idnumber='" + s_idnumber
                    + "', s_customerno='" + s_customerno + "', i_state=" + i_state + "}";
        }
    }
}

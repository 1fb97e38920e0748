/*
 * DataBean describes an available update as version code, version name and download link, all
 * strings. A string comparison would order "10" before "9", so parse versionCode before comparing
 * versions.
 */
package com.example.administrator.yiluxue.ui.entity;

/**
 * 版本更新信息（回调收到的是 Data）
 */
public class VersionUpdateInfo {
    public static class DataBean {
        private String versionCode;
        private String versionName;
        private String downloadUrl;

        public String getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        @Override
        public String toString() {
            return "DataBean{versionCode='" + versionCode + "', versionName='" + versionName
                    + "', downloadUrl='" + downloadUrl + "'}";
        }
    }
}

/*
 * Reads the running app's version code and name from the PackageManager and opens another app or
 * its download page. Through ApkFileInfo it also reads the package name, label and version from an
 * APK file on disk without installing it. Each ApkFileInfo method parses the archive again through
 * read. Every lookup turns a failure into a fixed fallback value instead of throwing.
 */
package com.example.administrator.yiluxue.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 应用版本信息，打开或下载其他应用
 */
public class AppUtils {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package yields 0; getVersionName yields "" in the
            // same case.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 已安装则启动该应用，否则打开下载地址 */
    public static void openOrDownloadApp(Context context, String packageName, String downloadUrl) {
        // A null or empty package name skips the lookup. getLaunchIntentForPackage gives null when
        // the package is not installed or has no launcher activity. In both cases the download URL
        // is opened through ACTION_VIEW.
        Intent intent = TextUtils.isEmpty(packageName) ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        }
        context.startActivity(intent);
    }

    /**
     * 安装包文件的信息
     */
    public static class ApkFileInfo {

        /**
         * Returns null when the archive cannot be parsed, whether the PackageManager reports that
         * with null or with a runtime exception.
         */
        private static PackageInfo read(String apkPath, Context context) {
            try {
                return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
            } catch (RuntimeException e) {
                return null;
            }
        }

        public static int getVersionCode(String apkPath, Context context) {
            PackageInfo info = read(apkPath, context);
            // An unreadable file gives -1, distinct from the 0 that getVersionCode(Context) falls
            // back to, so the two fallbacks never compare equal.
            return info == null ? -1 : info.versionCode;
        }

        public static String getApkName(String apkPath, Context context) {
            PackageInfo info = read(apkPath, context);
            if (info == null || info.applicationInfo == null) {
                return "";
            }
            ApplicationInfo appInfo = info.applicationInfo;
            // The ApplicationInfo of an uninstalled archive has no source paths, so both are
            // pointed at the APK before getApplicationLabel, letting the label load from that
            // file's resources.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            return context.getPackageManager().getApplicationLabel(appInfo).toString();
        }

        public static String getPackageName(String apkPath, Context context) {
            PackageInfo info = read(apkPath, context);
            return info == null ? "" : info.packageName;
        }

        public static String getVersionName(String apkPath, Context context) {
            PackageInfo info = read(apkPath, context);
            return info == null || info.versionName == null ? "" : info.versionName;
        }
    }
}

/*
 * Reads and writes string values in one private preferences file through the xUtils application
 * context, so xUtils must be initialized before any call.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Context;
import android.content.SharedPreferences;

import org.xutils.x;

/**
 * 本地保存的登录信息等
 */
public class PrefsHelper {
    private static final String NAME = "yiluxue";

    private static SharedPreferences prefs() {
        return x.app().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void put(String key, String value) {
        // commit writes synchronously, so the value is stored before put returns; its boolean
        // result is ignored.
        prefs().edit().putString(key, value).commit();
    }
}

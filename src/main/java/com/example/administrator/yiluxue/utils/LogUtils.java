/*
 * Sends messages to Android's Log under one tag at debug, info or error level, and log behaves the
 * same as debug.
 */
package com.example.administrator.yiluxue.utils;

import android.util.Log;

/**
 * 日志输出，统一 tag
 */
public class LogUtils {
    private static final String TAG = "yiluxue";

    public static void debug(String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}

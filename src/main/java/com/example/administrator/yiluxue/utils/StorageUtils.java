/*
 * Picks the app's cache directory on external storage, falling back to the internal cache
 * directory when the external one is null.
 */
package com.example.administrator.yiluxue.utils;

import android.content.Context;

import java.io.File;

/**
 * 存储位置
 */
public class StorageUtils {

    /** 外部存储上的应用缓存目录，不可用时用内部缓存目录 */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}

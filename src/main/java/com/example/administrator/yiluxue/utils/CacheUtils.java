/*
 * Empties app storage folders (cache, databases, files, shared preferences or any given path)
 * through one recursive helper. The helper removes everything inside a folder but keeps the folder
 * itself.
 */
package com.example.administrator.yiluxue.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除应用的缓存、数据库、文件和偏好设置
 */
public class CacheUtils {

    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    public static void cleanDatabases(Context context) {
        // Only the parent of the returned database path is used, which is the app's database
        // folder.
        deleteContents(context.getDatabasePath("x").getParentFile());
    }

    public static void cleanFiles(Context context) {
        deleteContents(context.getFilesDir());
    }

    public static void cleanSharedPreference(Context context) {
        // shared_prefs is looked up beside the files folder, in the app's data directory.
        deleteContents(new File(context.getFilesDir().getParentFile(), "shared_prefs"));
    }

    public static void cleanCustomCache(String path) {
        deleteContents(new File(path));
    }

    private static void deleteContents(File dir) {
        // A null folder, a plain file or an unreadable folder yields no children, so nothing is
        // deleted.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because a folder can be deleted only once it is empty.
            deleteContents(child);
            child.delete();
        }
    }
}

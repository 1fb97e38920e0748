/*
 * Stores settings as a Properties file named config.properties in the app's private "config"
 * folder. Nothing is cached: every getProperties call rereads the file. remove rereads it, drops
 * the keys and rewrites the whole file.
 */
package com.example.administrator.yiluxue.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 应用的配置项，保存在应用目录下的 config.properties
 */
public class ConfigUtils {
    private final File file;

    private ConfigUtils(Context context) {
        // getDir creates the config folder if it does not exist yet.
        file = new File(context.getDir("config", Context.MODE_PRIVATE), "config.properties");
    }

    public static ConfigUtils getInstance(Context context) {
        // Builds a new object on each call; every instance points at the same file.
        return new ConfigUtils(context.getApplicationContext());
    }

    /** 全部配置项，文件不存在或读不出时为空 */
    public Properties getProperties() {
        Properties properties = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                // A read error is logged and whatever was loaded before it is returned.
                LogUtils.error("read " + file + ": " + e);
            }
        }
        return properties;
    }

    public void remove(String... keys) {
        Properties properties = getProperties();
        // Keys that are absent are ignored, and if the file does not exist yet, a file with no
        // entries is written.
        for (String key : keys) {
            properties.remove(key);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            LogUtils.error("write " + file + ": " + e);
        }
    }
}

package org.kymjs.kjframe.utils;

import android.os.Environment;

/**
 * Stand-in for KJFrame's FileUtils (KJFrame is not served by a registry): the SD-card root path.
 */
public final class FileUtils {

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}

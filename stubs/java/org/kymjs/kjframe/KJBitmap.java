package org.kymjs.kjframe;

import org.kymjs.kjframe.utils.FileUtils;

import java.io.File;

/**
 * Stand-in for KJFrame's image loader KJBitmap (KJFrame is not served by a registry): only its
 * disk cache, a folder on the SD-card path, which cleanCache() deletes.
 */
public class KJBitmap {
    private final File cacheDir = new File(FileUtils.getSDCardPath(), "KJLibrary/cache");

    public static KJBitmap create() {
        return new KJBitmap();
    }

    public void cleanCache() {
        delete(cacheDir);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

/*
 * Sums file sizes recursively through a folder tree and formats a byte count with B, KB, MB or GB
 * units.
 */
package com.example.administrator.yiluxue.utils;

import java.io.File;
import java.util.Locale;

/**
 * 文件夹大小及其显示
 */
public class FileUtils {

    /** 文件或文件夹（含子文件夹）的字节数，不存在为 0 */
    public static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        // listFiles returns null for a plain file or a missing path, which is then counted by its
        // length, 0 for a missing file.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /** 如 512B、1.50KB、2.00MB */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int i = 0;
        // Divides by 1024 until the value drops below 1024 or GB is reached, so 1536 gives 1.50KB
        // and sizes past 1024 GB are still shown in GB.
        for (; value >= 1024 && i < units.length - 1; i++) {
            value /= 1024;
        }
        return String.format(Locale.US, "%.2f%s", value, units[i]);
    }
}

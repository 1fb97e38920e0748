/*
 * Maps a video URL to a fixed local file and saves bitmaps as PNG under the app's external files
 * folder. The video file name is the MD5 of the URL plus ".mp4", in the "video" folder.
 * DownloadHelper writes to that file, and isDownloaded, getLocalFilePath and deleteVideo find it
 * by the same URL.
 */
package com.example.administrator.yiluxue.utils;

import android.content.Context;
import android.graphics.Bitmap;

import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 本地文件：保存图片，已下载的视频
 */
public class ImageSaver {

    /** 视频下载到的本地文件 */
    static File videoFile(String url) {
        return new File(x.app().getExternalFilesDir("video"), IdTagEncoder.encode(url) + ".mp4");
    }

    public static boolean isDownloaded(String url) {
        return videoFile(url).isFile();
    }

    /** 已下载视频的本地路径，没有时为 null */
    public static String getLocalFilePath(String url) {
        return isDownloaded(url) ? videoFile(url).getPath() : null;
    }

    public static void deleteVideo(String url) {
        // Deleting a file that does not exist has no effect.
        videoFile(url).delete();
    }

    public static File saveBitmap(Bitmap bitmap, String fileName, String dir, Context context) throws IOException {
        File folder = new File(context.getExternalFilesDir(null), dir);
        // Creates the folder with any missing parents, and raises failure as an IOException.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        File file = new File(folder, fileName);
        // An existing file with the same name is overwritten, and the stream is closed even when
        // compress throws.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
